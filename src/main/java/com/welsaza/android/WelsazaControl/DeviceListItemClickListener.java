package com.welsaza.android.WelsazaControl;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

	class DeviceListItemClickListener
		implements AdapterView.OnItemClickListener
	{

		final WelsazaControl control;

		DeviceListItemClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onItemClick(AdapterView parent, View view, int pos, long id)
		{
			// Bluetooth mode: each row ends with a 17-character MAC, which follows a newline after
			// the name.
			if (WelsazaControl.connectionMode == 0)
			{
				String s = ((TextView)view).getText().toString();
				String s1 = s.substring(s.length() - 17);
				// Tapping the device that is already connected only shows a toast.
				if (WelsazaControl.noAddress.equals(s1))
				{
					Toast.makeText(control.getApplicationContext(), "Это устройство уже подключено!", 0).show();
				} else
				if (!s.equals(control.getResources().getText(R.string.none_found).toString()) && !s.equals(control.getResources().getText(R.string.none_paired).toString()))
				{
					((TextView)control.findViewById(R.id.title_new_devices)).setText("Найденные");
					control.findViewById(R.id.progressBar1).setVisibility(8);
					control.findViewById(R.id.button_scan).setVisibility(0);
					WeekSchedule.reset();
					// The name is everything before the newline and MAC, the last 18 characters.
					WelsazaControl.noName = s.substring(0, s.length() - 18);
					WelsazaControl.startupPhase = 1;
					BluetoothDevice bluetoothdevice = control.bluetoothAdapter.getRemoteDevice(s1);
					// Host and port are unused for Bluetooth.
					control.btConnection.connect("", 0, bluetoothdevice);
					if (WelsazaControl.landscapeMode == 0)
					{
						control.showScreen(0);
						control.updateControls(1);
					}
				}
			}
			// Wi-Fi mode: rows are "name\nMAC", and the name is used as the host with port 502.
			if (WelsazaControl.connectionMode == 1)
			{
				String s2 = ((TextView)view).getText().toString();
				if (!s2.equals(control.getResources().getText(R.string.none_found).toString()) && !s2.equals(control.getResources().getText(R.string.none_paired).toString()))
				{
					int i = s2.indexOf("\n");
					String s3 = s2.substring(0, i);
					String s4 = s2.substring(i + 1, i + 18);
					// Connects only when wifiEnabledState is 1; otherwise it shows that Wi-Fi is
					// disabled.
					if (control.wifiEnabledState == 1)
					{
						WeekSchedule.reset();
						WelsazaControl.startupPhase = 1;
						WelsazaControl.noName = s3;
						WelsazaControl.noMac = s4;
						control.btConnection.connect(s3, 502, null);
						if (WelsazaControl.landscapeMode == 0)
						{
							control.showScreen(0);
							control.updateControls(1);
						}
					} else
					{
						((TextView)control.findViewById(R.id.txt_var_status)).setText(R.string.wifi_disabled);
						Toast.makeText(control.getApplicationContext(), R.string.wifi_disabled, 0).show();
					}
				}
			}
		}
	}
