/*
 * Keeps the list of newly found devices in step with Bluetooth discovery broadcasts. Each found,
 * unpaired device whose name starts with one of three fixed prefixes is added once to
 * control.newDevices as a "name\naddress" label, and the list view is given the adapter again.
 * When discovery finishes, the scanning controls are restored, and if nothing was found a single
 * none-found label is added so the list is not left empty.
 */
package com.welsaza.android.WelsazaControl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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
		/**
		 * Only the two discovery actions are handled; any other broadcast action falls through and
		 * does nothing.
		 */
		public void onReceive(Context context, Intent intent)
		{
			boolean found = false;
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are left out of the found list.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
				{
					String name = device.getName();
					// A null name, or one shorter than four characters, is rejected before the
					// prefix test, so a three-character name never matches.
					if ((name != null) && (name.length() >= 4) && ((name.regionMatches(0, "MERR", 0, 4)) || (name.regionMatches(0, "MWRR", 0, 4)) || (name.regionMatches(0, "OP91", 0, 4))))
					{
						for (int i = 0; i < control.newDevices.size(); i++)
						{
							// Duplicates are found by comparing the whole label, so a device
							// reported twice is listed once.
							if (((LabelHolder)control.newDevices.get(i)).getLabel().equals(device.getName() + "\n" + device.getAddress()))
							{
								found = true;
							}
						}

						if (!found)
						{
							control.newDevices.add(new LabelHolder(device.getName() + "\n" + device.getAddress()));
							((ListView)control.findViewById(R.id.new_devices)).setAdapter(control.newDevicesAdapter);
						}
					}
				}
			} else
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				((TextView)control.findViewById(R.id.title_new_devices)).setText("Найденные");
				// The spinner hides and the scan button returns.
				control.findViewById(R.id.progressBar1).setVisibility(View.GONE);
				control.findViewById(R.id.button_scan).setVisibility(View.VISIBLE);
				if (control.newDevicesAdapter.getCount() == 0)
				{
					String noneFound = control.getResources().getText(R.string.none_found).toString();
					control.newDevices.add(new LabelHolder(noneFound));
					((ListView)control.findViewById(R.id.new_devices)).setAdapter(control.newDevicesAdapter);
					return;
				}
			}
		}
	}
