package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Looks up the button once in the constructor, and run() then polls it until it is released.
 */
class SpeedMinusRepeater implements Runnable
{
final SpeedMinusLongClickListener listener;
View button;

SpeedMinusRepeater(SpeedMinusLongClickListener listener)
{
	this.listener = listener;
	// The button is looked up once, on the thread that builds this runnable, before run() starts.
	button = listener.control.findViewById(R.id.skor_minus);
}

public void run()
{
	while (button.isPressed())
	{
		// Steps down by 10 while above minFanSpeed; a value 5 above the minimum ends 5 below it.
		if (Settings.fanSpeed > Settings.minFanSpeed) Settings.fanSpeed -= 10;
		// 8: refresh the speed display
		listener.control.handler.obtainMessage(8, -1, -1, -1).sendToTarget();
		// Set on every pass, even when the speed was already at the minimum and did not change.
		Settings.fanSpeedChanged = 1;
		// A 3 s hold gives about 10 passes, lowering the speed by up to 100.
		listener.control.sleepMillis(300);
	}
}
}
