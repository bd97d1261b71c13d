/*
 * Turns numbered messages into UI and state changes on the WelsazaControl activity. Message 1,
 * with arg1 from 0 to 4, sets the connection status, the status text and the screen, and after a
 * dropped link it may start a reconnect. Messages 4 and 5 record the peer's name and address, and
 * message 14 saves them once the first exchange succeeds. Message 6 fills the Wi-Fi form from a
 * seven-field reply, and 8 and 9 redraw the setpoints that the repeat threads change. Message 15
 * runs the start-up wiring and then starts Bluetooth, Wi-Fi or demo mode according to
 * connectionMode.
 */
package com.welsaza.android.WelsazaControl;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

class BluetoothMessageHandler extends Handler
{
final WelsazaControl control;

BluetoothMessageHandler(WelsazaControl control)
{
	// The no-argument Handler constructor binds to the Looper of the thread that creates it, so
	// this handler must be built on the UI thread for the view calls below to be legal.
	super();
	this.control = control;
}

@Override
public void handleMessage(Message msg)
{
	FrameLayout vent;
	View powerButton;
	View signalIndicator;
	TextView statusView;
	TextView deviceNameView;
	TextView ssidInput;
	TextView passwordInput;
	Spinner securitySpinner;

	statusView = (TextView) control.findViewById(R.id.txt_var_status);
	// An editor is opened for every message, but only message 14 writes to it and commits.
	SharedPreferences.Editor prefsEditor = WelsazaControl.prefs.edit();
	switch (msg.what)
	{
		case 1: // connection state changed
			Log.i("ETBT", "MESSAGE_STATE_CHANGE: " + msg.arg1);
			switch (msg.arg1)
			{
				// Link dropped: status becomes 10 and noAddress is set back to NO_ADRES, with no
				// reconnect attempt, unlike arg1 1.
				case 0:
					control.connectionStatus = 10;
					// Shows screen 0 when landscapeMode is 0 and screen 15 otherwise, but only
					// when menuState is not 7, 5 or 15, so those menus stay up; arg1 1 and 4
					// repeat the same rule.
					if (WelsazaControl.landscapeMode == 0) { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(0); }
					else { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(15); }
					control.updateControls(1);
					statusView.setText("Нет соединения");
					WelsazaControl.noAddress = "NO_ADRES";
					break;
				case 1:
					if ((WelsazaControl.connectionMode == 0) && (!control.bluetoothAdapter.isDiscovering()))
					{
						if (WelsazaControl.landscapeMode == 0) { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(0); }
						else { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(15); }
						// Statuses 12 and 9 keep their text, so the failure message from arg1 4
						// and the waiting message from arg1 2 stay on screen.
						if ((control.connectionStatus != 12) && (control.connectionStatus != 9)) statusView.setText("Нет соединения");
						control.connectionStatus = 10;
						WelsazaControl.noAddress = "NO_ADRES";
						control.updateControls(1);
						// Reconnects to the last stored address only while destroyed and
						// startupPhase are both 0; arg1 3 sets startupPhase to 0, so a link that
						// reached state 3 is retried here when it drops.
						if (WelsazaControl.destroyed == 0)
							if (WelsazaControl.startupPhase == 0)
								if (WelsazaControl.connectionMode == 0)
								{
									BluetoothDevice device = control.bluetoothAdapter.getRemoteDevice(WelsazaControl.oldDeviceAddress);
									control.btConnection.connect("", 0, device);
								}
					}
					if (WelsazaControl.connectionMode == 1)
					{
						if (WelsazaControl.landscapeMode == 0) { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(0); }
						else { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(15); }
						if ((control.connectionStatus != 12) && (control.connectionStatus != 9)) statusView.setText("Нет соединения");
						control.connectionStatus = 10;
						WelsazaControl.noAddress = "NO_ADRES";
						control.updateControls(1);
						if (WelsazaControl.destroyed == 0)
							if (WelsazaControl.startupPhase == 0)
								if (control.wifiEnabledState == 1)
								{
									// Loads the password stored under noMac into Settings before
									// reconnecting by name, and only when wifiEnabledState is 1.
									Settings.devicePassword = control.loadPref(WelsazaControl.noMac);
									control.btConnection.connect(WelsazaControl.oldDeviceName, 502, null);
								}
					}
					break;
				case 2:
					control.connectionStatus = 9;
					control.updateControls(9);
					// Shows the alias stored in preferences under noName when there is one, and
					// noName itself otherwise.
					if (WelsazaControl.prefs.contains(WelsazaControl.noName)) statusView.setText("Соединение c \"" + WelsazaControl.prefs.getString(WelsazaControl.noName, "") + "\" подождите...");
					else statusView.setText("Соединение c " + WelsazaControl.noName + " подождите...");
					break;
				case 3:
					if (WelsazaControl.prefs.contains(WelsazaControl.oldDeviceName)) statusView.setText("Соединение c \"" + WelsazaControl.prefs.getString(WelsazaControl.oldDeviceName, "") + "\" установленно,чтение данных...");
					else statusView.setText("Соединение c " + WelsazaControl.oldDeviceName + " установленно,чтение данных...");
					// noAddress holds the device address from here until a later drop sets it back
					// to NO_ADRES.
					WelsazaControl.noAddress = WelsazaControl.oldDeviceAddress;
					if (WelsazaControl.connectionMode == 1)
					{
						WelsazaControl.wifiState = control.getSignalByMac(WelsazaControl.noMac); //читаем силу сигнала из списка сетей
						// A value of -1 from getSignalByMac is replaced by 1, so wifiState is not
						// -1 after this step.
						if (WelsazaControl.wifiState == -1) WelsazaControl.wifiState = 1;
					}
					// Resets the exchange flags for the new link; setting startupPhase to 0
					// enables the automatic reconnect in arg1 1.
					Settings.connectionReady = false;
					Settings.connectionCounter = 0;
					WelsazaControl.startupPhase = 0;
					break;
				case 4:
					// Status 12 keeps this failure message on screen if an arg1 1 follows.
					control.connectionStatus = 12;
					if (WelsazaControl.landscapeMode == 0) { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(0); }
					else { if ((control.menuState != 7) && (control.menuState != 5) && (control.menuState != 15)) control.showScreen(15); }
					control.updateControls(1);
					if (WelsazaControl.prefs.contains(WelsazaControl.noName)) statusView.setText("Не удалось соединиться с \"" + WelsazaControl.prefs.getString(WelsazaControl.noName, "") + "\"");
					else statusView.setText("Не удалось соединиться с \"" + WelsazaControl.noName + "\"");
					break;
			}
			break;

		case 9: // temperature/humidity display
			TextView tempValueView = (TextView) control.findViewById(R.id.Tzad);
			if (control.humidityMode) tempValueView.setText("" + Settings.humiditySetpoint);
			else tempValueView.setText("" + Settings.temperatureSetpoint);
			break;

		case 8: // speed display
			TextView skorValueView = (TextView) control.findViewById(R.id.Skor);
			skorValueView.setText("" + Settings.fanSpeed);
			control.setPoloska(Settings.fanSpeed);
			break;

		case 2:
			// Redraws only after the first exchange (status 11 is set by message 14), and only
			// once for each time pendingFlag is raised, because the flag is cleared after the
			// redraw.
			if ((Settings.pendingFlag == 1) && (control.connectionStatus == 11))
			{
				control.updateDisplay();
				Settings.pendingFlag = 0;
			}
			break;

		case 4: // device name
			WelsazaControl.oldDeviceName = msg.getData().getString("device_name");
			deviceNameView = (TextView) control.findViewById(R.id.ustroystva);
			if (WelsazaControl.prefs.contains(WelsazaControl.oldDeviceName)) deviceNameView.setText(WelsazaControl.prefs.getString(WelsazaControl.oldDeviceName, ""));
			else deviceNameView.setText(WelsazaControl.oldDeviceName);
			break;

		case 5: // device address
			WelsazaControl.oldDeviceAddress = msg.getData().getString("device_address");
			break;

		case 6: // WiFi settings reply

			try
			{
				// Spaces are added at both ends because String.split drops trailing empty fields,
				// so a reply that ends in a comma still gives seven parts; the added spaces are
				// stripped from fields 0 and 6 below.
				String fullSettings = " " + msg.obj + " ";
				String[] parsedSettings = fullSettings.split(",");
				// Any other field count hides the form, and so does any exception thrown while
				// parsing.
				if (parsedSettings.length == 7)
				{
					String modeValue = parsedSettings[0].replaceAll("\\s", "");
					String ssidValue = parsedSettings[1].replaceAll("\\s", "");
					String passwordValue = parsedSettings[2].replaceAll("\\s", "");
					String channelValue = parsedSettings[3].replaceAll("\\s", "");
					String encryptionValue = parsedSettings[4].replaceAll("\\s", "");
					// The login field keeps its whitespace, unlike the other fields.
					String loginValue = parsedSettings[5];
					String devicePasswordValue = parsedSettings[6].replaceAll("\\s", "");
					TextView modeTextView = (TextView) control.findViewById(R.id.TextView03);
					Spinner channelSpinner = (Spinner) control.findViewById(R.id.spinner_chanel);
					// Mode 1 shows the SSID, empties the password and disables the channel and
					// security spinners; mode 2 fills all fields and enables both spinners. Any
					// other mode still fills the login and device-password fields and shows the
					// form.
					if (modeValue.equals("1"))
					{
						modeTextView.setText("Клиент");
						ssidInput = (TextView) control.findViewById(R.id.et_ssid);
						ssidInput.setText(ssidValue);
						passwordInput = (TextView) control.findViewById(R.id.et_pwd);
						passwordInput.setText("");
						channelSpinner.setEnabled(false);
						securitySpinner = (Spinner) control.findViewById(R.id.Spinner01);
						securitySpinner.setEnabled(false);
					}
					if (modeValue.equals("2"))
					{
						modeTextView.setText("Точка доступа");
						ssidInput = (TextView) control.findViewById(R.id.et_ssid);
						ssidInput.setText(ssidValue);
						passwordInput = (TextView) control.findViewById(R.id.et_pwd);
						passwordInput.setText(passwordValue);
						channelSpinner.setEnabled(true);
						// Channels count from 1, so channel 6 selects spinner index 5; a
						// non-numeric value throws and hides the form, after the earlier fields
						// have already been set.
						channelSpinner.setSelection(Integer.parseInt(channelValue) - 1);
						securitySpinner = (Spinner) control.findViewById(R.id.Spinner01);
						securitySpinner.setEnabled(true);
						int selectionIndex = Integer.parseInt(encryptionValue);
						// Encryption values 0 and 1 both map to index 0, and 3 maps to index 2.
						if (selectionIndex > 0) selectionIndex -= 1;
						securitySpinner.setSelection(selectionIndex);
					}
					TextView loginInput = (TextView) control.findViewById(R.id.EditText01);
					loginInput.setText(loginValue);
					TextView devicePasswordInput = (TextView) control.findViewById(R.id.EditText02);
					devicePasswordInput.setText(devicePasswordValue);
					// wifiSettingsShown is false while the form is visible and true while it is
					// hidden.
					control.wifiSettingsShown = false;
					control.findViewById(R.id.rl_set_wifi).setVisibility(View.VISIBLE);
				}
				else
				{
					control.wifiSettingsShown = true;
					control.findViewById(R.id.rl_set_wifi).setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				control.wifiSettingsShown = true;
				control.findViewById(R.id.rl_set_wifi).setVisibility(View.GONE);
			}
			break;

		case 13: // toast
			Toast.makeText(control.getApplicationContext(), "" + msg.obj, msg.arg1).show();
			break;

		case 7:
			control.showTimerList();
			break;

		case 10:
			// Skipped when previousScreen is already 13.
			if (control.previousScreen != 13)
			{
				control.updateControls(13);
				control.stopVentAnimation();
			}
			break;

		case 11:
			if (control.previousScreen != 14)
			{
				// The connection counter is reset only when previousScreen is not 14.
				Settings.connectionCounter = 0;
				control.updateControls(14);
			}
			break;

		case 12:
			control.connectSavedDevice();
			break;

		case 14: // first exchange with the device
			Log.d("ETBT", "PERVIY_OBMEN");
			// Status 11 enables the redraws of message 2, and the controls below are set to their
			// inactive look.
			control.connectionStatus = 11;
			vent = (FrameLayout) control.findViewById(R.id.vent);
			control.updateControls(3);
			powerButton = control.findViewById(R.id.on_off);
			signalIndicator = control.findViewById(R.id.svd);
			vent.setVisibility(View.INVISIBLE);
			control.setPoloska(0);
			control.stopLedBlink();
			powerButton.setBackgroundResource(R.drawable.power_inactive);
			signalIndicator.setBackgroundResource(R.drawable.led_inactive);
			if (WelsazaControl.connectionMode == 0)
			{
				Settings.resetFlag = 0;
				// In Bluetooth mode, the name and address from messages 4 and 5 are stored under
				// the keys shown, with a commit after each put.
				prefsEditor.putString("OldDeviseName", WelsazaControl.oldDeviceName);
				prefsEditor.commit();
				prefsEditor.putString("OldDeviseAddress", WelsazaControl.oldDeviceAddress);
				prefsEditor.commit();
				control.loadBondedDevices();
			}
			if (WelsazaControl.connectionMode == 1)
			{
				Settings.resetFlag = 0;
				// The MAC must be looked up first, because the signal reading, the stored keys,
				// the paired list and the saved password below all use noMac.
				WelsazaControl.noMac = ArpLookup.lookupMac(WelsazaControl.noName);
				WelsazaControl.wifiState = control.getSignalByMac(WelsazaControl.noMac); //читаем силу сигнала из списка сетей
				if (WelsazaControl.wifiState == -1) WelsazaControl.wifiState = 1;
				prefsEditor.putString("OldDeviseIP", WelsazaControl.noName);
				prefsEditor.commit();
				prefsEditor.putString("OldDeviseMAC", WelsazaControl.noMac);
				prefsEditor.commit();
				control.addPairedWifi(WelsazaControl.noName, WelsazaControl.noMac);
				// Saves the current device password under the MAC, the same key that arg1 1 reads
				// before it reconnects.
				control.setPref(Settings.devicePassword, WelsazaControl.noMac);
				control.loadPairedWifi();
				control.updateWifiSettings();
			}
			break;

		case 15: // start-up tasks
			// Listeners and font are set up before the main layout is shown; then connectionMode
			// 0, 1 or 2 starts Bluetooth, Wi-Fi or demo mode, and any other value starts none of
			// them.
			control.setupLongClick();
			control.setupServiceLongClick();
			control.setupLayoutLongClicks();
			control.fontMode = 1;
			control.applyFont();
			control.setupDeviceLists();
			control.findViewById(R.id.main).setVisibility(View.VISIBLE);
			if (WelsazaControl.connectionMode == 0) control.startBluetooth();
			if (WelsazaControl.connectionMode == 1) control.startWifiMode();
			if (WelsazaControl.connectionMode == 2) control.startDemoMode();
			break;

		case 17:
			control.updateControls(15);
			control.stopVentAnimation();
			break;
	}
}
}
