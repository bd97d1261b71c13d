/*
 * Starts a connection when a device row is tapped. In mode 0 (Bluetooth), the row's last 17
 * characters are the address and the text before them is the name. In mode 1, the row splits at
 * its first newline into host and a 17-character address. Placeholder rows for none found or none
 * paired are ignored. Before connecting, the week schedule is reset, startupPhase is set to 1 and
 * the chosen name is stored; in portrait mode the first screen is shown.
 */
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
			if (WelsazaControl.connectionMode == 0)
			{
				String row = ((TextView)view).getText().toString();
				// For a row of n characters, the address is characters n-17 to n, and the name is
				// the first n-18, which drops the newline between them.
				String address = row.substring(row.length() - 17);
				if (WelsazaControl.noAddress.equals(address))
				{
					Toast.makeText(control.getApplicationContext(), "Это устройство уже подключено!", Toast.LENGTH_SHORT).show();
				} else
				if (!row.equals(control.getResources().getText(R.string.none_found).toString()) && !row.equals(control.getResources().getText(R.string.none_paired).toString()))
				{
					((TextView)control.findViewById(R.id.title_new_devices)).setText("Найденные");
					control.findViewById(R.id.progressBar1).setVisibility(View.GONE);
					control.findViewById(R.id.button_scan).setVisibility(View.VISIBLE);
					WeekSchedule.reset();
					WelsazaControl.noName = row.substring(0, row.length() - 18);
					WelsazaControl.startupPhase = 1;
					BluetoothDevice device = control.bluetoothAdapter.getRemoteDevice(address);
					control.btConnection.connect("", 0, device);
					if (WelsazaControl.landscapeMode == 0)
					{
						control.showScreen(0);
						control.updateControls(1);
					}
				}
			}
			if (WelsazaControl.connectionMode == 1)
			{
				String row = ((TextView)view).getText().toString();
				if (!row.equals(control.getResources().getText(R.string.none_found).toString()) && !row.equals(control.getResources().getText(R.string.none_paired).toString()))
				{
					int i = row.indexOf("\n");
					String host = row.substring(0, i);
					String mac = row.substring(i + 1, i + 18);
					if (control.wifiEnabledState == 1)
					{
						WeekSchedule.reset();
						WelsazaControl.startupPhase = 1;
						WelsazaControl.noName = host;
						WelsazaControl.noMac = mac;
						// Connects by host on fixed port 502, with no Bluetooth device.
						control.btConnection.connect(host, 502, null);
						if (WelsazaControl.landscapeMode == 0)
						{
							control.showScreen(0);
							control.updateControls(1);
						}
					} else
					{
						((TextView)control.findViewById(R.id.txt_var_status)).setText(R.string.wifi_disabled);
						Toast.makeText(control.getApplicationContext(), R.string.wifi_disabled, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
