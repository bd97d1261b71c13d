package com.welsaza.android.WelsazaControl;

import android.content.SharedPreferences;
import android.view.View;

	class DeviceSelectClickListener
		implements View.OnClickListener
	{
		final WelsazaControl control;
		private final String deviceEntry;

		DeviceSelectClickListener(WelsazaControl electrotestcontrol, String s)
		{
			control = electrotestcontrol;
			deviceEntry = s;
		}

		/**
		 * Entry is "name\naddress"; the address is taken as the 17 characters after the newline.
		 */
		public void onClick(View v)
		{
			SharedPreferences.Editor editor = WelsazaControl.prefs.edit();
			int i = deviceEntry.indexOf("\n");
			String s2 = deviceEntry.substring(0, i);
			// Throws if the newline is missing or fewer than 17 characters follow it.
			String s3 = deviceEntry.substring(i + 1, i + 18);
			// Removes the stored entry, which is the name, newline, address and a trailing "x".
			control.removePairedWifi((new StringBuilder(String.valueOf(s2))).append("\n").append(s3).append("x").toString());
			// Deleting the last used device also clears its saved IP and MAC.
			if (s2.equals(WelsazaControl.oldDeviceName))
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
