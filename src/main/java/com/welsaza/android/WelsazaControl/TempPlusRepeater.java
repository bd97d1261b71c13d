package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Steps humidity or temperature up depending on humidityMode, checked again on every 200 ms pass.
 */
class TempPlusRepeater implements Runnable
{
final TempPlusLongClickListener listener;
View button;

TempPlusRepeater(TempPlusLongClickListener listener)
{
	this.listener = listener;
	button = listener.control.findViewById(R.id.temp_plus);
}

public void run()
{
	while (button.isPressed())
	{
		// 9: refresh the temperature/humidity display
		if (listener.control.humidityMode)
		{
			// Humidity never goes above 100: 95 becomes 100, 98 stays 98.
			if (Settings.humiditySetpoint <= 95) Settings.humiditySetpoint += 5;
			listener.control.handler.obtainMessage(9, -1, -1, -1).sendToTarget();
			Settings.humiditySetpointChanged = 1;
			listener.control.sleepMillis(200);
		}
		else
		{
			// Temperature rises by 1 only while below both maxSetpointRaw - 30 and 99; with maxSetpointRaw 120
			// the limit is 90.
			if ((Settings.temperatureSetpoint < (Settings.maxSetpointRaw - 30)) & (Settings.temperatureSetpoint < 99)) Settings.temperatureSetpoint += 1;
			listener.control.handler.obtainMessage(9, -1, -1, -1).sendToTarget();
			Settings.temperatureSetpointChanged = 1;
			listener.control.sleepMillis(200);
		}
	}
}
}
