/*
 * Loop run on a thread started by SpeedPlusLongClickListener. While the plus button is pressed, it
 * adds 10 to fanSpeed as long as fanSpeed is below 100, so 95 ends at 105. Each step marks
 * fanSpeedChanged, posts message 8 and waits 300 ms.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class SpeedPlusRepeater implements Runnable
{
final SpeedPlusLongClickListener listener;

SpeedPlusRepeater(SpeedPlusLongClickListener listener)
{
	this.listener = listener;
}

public void run()
{
	View button = listener.control.findViewById(R.id.skor_plus);
	while (button.isPressed())
	{
		if (Settings.fanSpeed < 100) Settings.fanSpeed += 10;
		// 8: refresh the speed display
		listener.control.handler.obtainMessage(8, -1, -1, -1).sendToTarget();
		Settings.fanSpeedChanged = 1;
		listener.control.sleepMillis(300);
	}
}
}
