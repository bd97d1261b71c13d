/*
 * Loop run on a thread started by TempMinusLongClickListener. While the minus button is pressed,
 * it lowers the humidity setpoint by 5 in humidity mode, or the temperature setpoint by 1
 * otherwise. Each step marks the matching changed flag, posts message 9 so the display is redrawn
 * on the handler's thread, and waits 200 ms. The button is looked up in the constructor, on the
 * thread that creates the repeater.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TempMinusRepeater implements Runnable
{
final TempMinusLongClickListener listener;
View button;

TempMinusRepeater(TempMinusLongClickListener listener)
{
	this.listener = listener;
	button = listener.control.findViewById(R.id.temp_minus);
}

public void run()
{
	while (button.isPressed())
	{
		// 9: refresh the temperature/humidity display
		if (listener.control.humidityMode)
		{
			// Humidity never goes below 0: from 3 it stays 3.
			if (Settings.humiditySetpoint >= 5) Settings.humiditySetpoint -= 5;
			listener.control.handler.obtainMessage(9, -1, -1, -1).sendToTarget();
			Settings.humiditySetpointChanged = 1;
			listener.control.sleepMillis(200);
		}
		else
		{
			// The temperature falls by 1 only while it is above 5, so it stops at 5.
			if (Settings.temperatureSetpoint > 5) Settings.temperatureSetpoint -= 1;
			listener.control.handler.obtainMessage(9, -1, -1, -1).sendToTarget();
			Settings.temperatureSetpointChanged = 1;
			listener.control.sleepMillis(200);
		}
	}
}
}
