package com.welsaza.android.WelsazaControl;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

	class BluetoothDiscoveryReceiver extends BroadcastReceiver
	{
        final WelsazaControl control;
        
		BluetoothDiscoveryReceiver(WelsazaControl electrotestcontrol)
		{
			super();
			control = electrotestcontrol;
		}
		public void onReceive(Context context, Intent intent)
		{
			boolean found = false;
			String s = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(s))
			{
				BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 12 is BluetoothDevice.BOND_BONDED; paired devices are left out of the found
				// list.
				if (bluetoothdevice.getBondState() != 12)
				{
					String s1 = bluetoothdevice.getName();
					// Only devices whose names start with one of the three listed prefixes are
					// listed.
					if ((s1 != null) && (s1.length() >= 4) && ((s1.regionMatches(0, "MERR", 0, 4)) || (s1.regionMatches(0, "MWRR", 0, 4)) || (s1.regionMatches(0, "OP91", 0, 4))))
					{
						// Skips a device already listed with the same "name\naddress" label, since
						// ACTION_FOUND can report a device more than once.
						for (int i = 0; i < control.newDevices.size(); i++)
						{
							if (((LabelHolder)control.newDevices.get(i)).getLabel().equals((new StringBuilder(String.valueOf(bluetoothdevice.getName()))).append("\n").append(bluetoothdevice.getAddress()).toString()))
							{
								found = true;
							}
						}

						if (!found)
						{
							control.newDevices.add(new LabelHolder((new StringBuilder(String.valueOf(bluetoothdevice.getName()))).append("\n").append(bluetoothdevice.getAddress()).toString()));
							((ListView)control.findViewById(R.id.new_devices)).setAdapter(control.newDevicesAdapter);
						}
					}
				}
			} else
			if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(s))
			{
				((TextView)control.findViewById(R.id.title_new_devices)).setText("Найденные");
				// 8 is View.GONE and 0 is View.VISIBLE: the spinner hides and the scan button
				// returns.
				control.findViewById(R.id.progressBar1).setVisibility(8);
				control.findViewById(R.id.button_scan).setVisibility(0);
				// An empty result gets a placeholder row, which the click listeners ignore.
				if (control.newDevicesAdapter.getCount() == 0)
				{
					String s2 = control.getResources().getText(R.string.none_found).toString();
					control.newDevices.add(new LabelHolder(s2));
					((ListView)control.findViewById(R.id.new_devices)).setAdapter(control.newDevicesAdapter);
					return;
				}
			}
		}
	}
