/*
 * Removes the stored entry built from the row's name, its address and a trailing "x". If the name
 * matches the remembered device, it also drops both last-device keys. It then reloads the list and
 * closes the delete dialog.
 */
package com.welsaza.android.WelsazaControl;

import android.content.SharedPreferences;
import android.view.View;

	class DeleteDeviceClickListener
		implements View.OnClickListener
	{
		final WelsazaControl control;
		private final String deviceEntry;

		DeleteDeviceClickListener(WelsazaControl electrotestcontrol, String deviceEntry)
		{
			control = electrotestcontrol;
			this.deviceEntry = deviceEntry;
		}

		public void onClick(View v)
		{
			SharedPreferences.Editor editor = WelsazaControl.prefs.edit();
			int i = deviceEntry.indexOf("\n");
			String name = deviceEntry.substring(0, i);
			// Takes exactly 17 characters after the newline, so a shorter address part throws.
			String mac = deviceEntry.substring(i + 1, i + 18);
			control.removePairedWifi(name + "\n" + mac + "x");
			if (name.equals(WelsazaControl.oldDeviceName))
			{
				editor.remove("OldDeviseIP");
				editor.commit();
				editor.remove("OldDeviseMAC");
				editor.commit();
			}
			control.loadPairedWifi();
			control.deleteDialog.cancel();
		}
	}
