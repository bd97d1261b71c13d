package com.welsaza.android.WelsazaControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressLint({"NewApi", "HandlerLeak", "CutPasteId"}) public final class WelsazaControl extends Activity
{
	public static Context appContext;
	protected IpAddressUtil networkInfo = null;
	public static int destroyed = 0, startupPhase = 1;
	public static int connectionMode = 2, wifiState = 0;
	public int wifiEnabledState = 0;
	public static String oldDeviceName=null;
	public static String oldDeviceAddress=null; 
	public static String noAddress="NO_ADDRESS", noName="NO_NAME", noMac="NO_MAC", deviceAddressKey = "device_address";
	public Settings controller;
	private DeviceListAdapter pairedAdapter;
	DeviceListAdapter newDevicesAdapter;
	private TimerTaskAdapter timerAdapter;
	Animation ventAnimation;
	AnimationDrawable ledAnimation;
	BluetoothService btConnection = null;
	ConnectivityManager connectivityManager;
	Dialog editTimerDialog = null, deleteDialog=null;
	boolean receiverRegistered=false, wifiSettingsShown=false, humidityMode=false;
	
	ArrayList timerTasks = new ArrayList();
	private long networkAddress = 0L, rangeStart = 0L, rangeEnd = 0L;
	private ScanTask scanTask = null;
	private int lastNetworkHash = 0; 
	protected String statusText = "", channelText = "", securityText="";
	
	public static int landscapeMode=0, skorPlusLock=0, skorMinusLock=0, tempPlusLock=0, tempMinusLock=0, lastState=0;
	int currentScreen=0, previousScreen=0, menuState=0, connectionStatus=10;
	public int fontMode=0;
	String[] channelNames = {"1","2","3","4","5","6","7","8","9","10","11","12","13"};
	String[] securityNames = {"OPEN", "WPA PSK", "WPA2 PSK","WPA WPA2 PSK"};
	public static SharedPreferences prefs;
	
	int selectedDay=1;// 1 - понедельник
	int disableBluetoothOnExit=1;
	
	private BroadcastReceiver wifiReceiver = new NetworkStateReceiver(this);

	protected void updateStatus() {
		TextView txt_var_status = (TextView) findViewById(R.id.txt_var_status);
		
		if(wifiEnabledState == 0) {
			txt_var_status.setText(R.string.wifi_disabled);
		}
		if(wifiEnabledState == 1 && (btConnection.getState() != 3) && (btConnection.getState() != 2) ) {
			txt_var_status.setText(R.string.select_device);
			if(prefs.contains("OldDeviseIP")) {
				oldDeviceName = prefs.getString("OldDeviseIP", "");
				noName = oldDeviceName;
				noMac = prefs.getString("OldDeviseMAC", "");
				Settings.devicePassword = loadPref(noMac);
				if(btConnection != null) {
					btConnection.connect(oldDeviceName, 502, null);
				}
			} else{
				oldDeviceName = "";
				showScreen(15);
			}
		}
		if(lastNetworkHash != networkInfo.hashCode()) {
			Log.i("ETBT", "Network info has changed");
			lastNetworkHash = networkInfo.hashCode();
			cancelScan();
			networkAddress = IpAddressUtil.toLong(networkInfo.ipAddress);
			int mask = 32 - networkInfo.prefixLength;
			
			// Диапазон адресов подсети для сканирования
			if(networkInfo.prefixLength < 31) {
				rangeStart = (networkAddress >> mask) << mask;
				rangeStart += 1;
				rangeEnd = rangeStart | ((1 << mask) - 1);
				rangeEnd -= 1;
			} else {
				rangeStart = (networkAddress >> mask) << mask;
				rangeEnd = rangeStart | ((1 << mask) - 1);
			}
		}
	}
	
	public void startBluetooth() {
		updateControls(1);
		setPoloska(0);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		TextView txt_var_status=(TextView) findViewById(R.id.txt_var_status);
		txt_var_status.setText("Включение Bluetooth\nподождите...");
		if(bluetoothAdapter!=null) {
			new Thread(new EnableBluetoothTask(this)).start();
		}
		else txt_var_status.setText("На вашем устройстве нет Bluetooth адаптера :(");
	}
	
	public void startDemoMode() {
		updateControls(1);
		TextView ustroystva=(TextView)findViewById(R.id.ustroystva);
		ustroystva.setText("Демо режим");
		setPoloska(0);
		if(btConnection != null) {
			btConnection.stop();
		}
		btConnection = new BluetoothService(controller, handler, 2, null);
		btConnection.start();
	}
	
	public void startWifiMode() {
		wifiEnabledState=0;
		updateControls(1);
		setPoloska(0);
		if(btConnection != null) {
			btConnection.stop();
		}
		btConnection = new BluetoothService(controller, handler, 1, null);
		setupDeviceLists();
	}

	BluetoothAdapter bluetoothAdapter = null;

	protected void cancelScan() {
		if(scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
	}
	
	private void startWifiScan() {
		scanTask = new NetworkDiscoveryTask(this);
		scanTask.setRange(networkAddress, rangeStart, rangeEnd);	
		scanTask.execute(new Void[0]);
		showWifiScanUi();
	}
	
	private void showWifiScanUi() {
		newDevices.clear();
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(newDevicesAdapter);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		TextView button_scan_wifi=(TextView) findViewById(R.id.button_scan_wifi);
		button_scan_wifi.setText("Отмена");
	}
	
	private void startBluetoothScan() {
		Log.d("ETBT", "doDiscovery()");
		TextView title = (TextView) findViewById(R.id.title_new_devices);
		title.setText("Поиск устройств...");
		newDevices.clear();
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(newDevicesAdapter);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		bluetoothAdapter.startDiscovery();
	}
	
	final Handler handler = new BluetoothMessageHandler(this);
	
	public void onClickScanButton(View view) {
		if(connectionMode == 0)
			startBluetoothScan();
		if(connectionMode == 1) {
				if((scanTask != null) && (scanTask.getStatus() == AsyncTask.Status.RUNNING)) {
					stopDiscovering();
				} else {
					startWifiScan();
				}
		}
	}
	
	public void onClickIPButton(View view) {
		IpAddressDialog dialog = new IpAddressDialog(this);
		dialog.show();
		dialog.saveButton.setOnClickListener(new ConnectClickListener(this, dialog));
	}
	
	public String getAlarmText(int alarm_code) {
		String alarm_text = "";
		switch (alarm_code) {
			case 0:  alarm_text = "Нет"; break;
			case 1:  alarm_text = "Угроза замораживания по воде"; break;
			case 2:  alarm_text = "Угроза замораживания по воздуху"; break;
			case 3:  alarm_text = "Угроза замораживания по термостату"; break; 
			case 4:  alarm_text = "Защита двигателя по току"; break;
			case 5:  alarm_text = "Перекос фаз двигателя"; break;
			case 6:  alarm_text = "Обрыв датчика канала"; break;
			case 7:  alarm_text = "Обрыв датчика обратной воды"; break;
			case 8:  alarm_text = "Обрыв датчика 3"; break; 
			case 9:  alarm_text = "Обрыв датчика 4"; break;
			case 10: alarm_text = "Авария вентилятора"; break;
			case 11: alarm_text = "Авария фильтра"; break;
			case 12: alarm_text = "Авария компрессора"; break;
			case 13: alarm_text = "Пожарная сигнализация"; break; 
			case 14: alarm_text = "Перегрев калорифера"; break;
			case 15: alarm_text = "Замораживание рекуператора"; break;
			case 16: alarm_text = "Защита тиристоров по току"; break;
			case 17: alarm_text = "Авария насоса"; break;  
		}
		return alarm_text;
	}

	// Тип модуля по префиксу MAC-адреса
	int getSignalByMac(String mac) {
		if(mac.regionMatches(0,"18:fe:34",0,8) || mac.regionMatches(0,"1a:fe:34",0,8) || mac.regionMatches(0,"5c:cf:7f",0,8) || mac.regionMatches(0,"5e:cf:7f",0,8) || mac.regionMatches(0,"62:01:94",0,8) || mac.regionMatches(0,"60:01:94",0,8)) return 2;
		else if(mac.regionMatches(0,"00:07:80",0,8)) return 1;
		else return -1;
	}
	
	public void addPairedWifi(String name, String mac) {
		 SharedPreferences.Editor editor = prefs.edit();
		 String wifi = prefs.getString("PAIRED_WIFI","");
		if(!wifi.contains(name + "\n" + mac)) {
		String complexString = wifi + name + "\n" + mac + "x";
		editor.putString("PAIRED_WIFI", complexString);
		editor.commit();
		}
	}
	
	public void removePairedWifi(String deviceName) {
		SharedPreferences.Editor editor = prefs.edit();
		String prevDiv = prefs.getString("PAIRED_WIFI","");
		if(!prevDiv.equals("")) {
			prevDiv = prevDiv.replaceAll(deviceName, "");
			editor.putString("PAIRED_WIFI", prevDiv);
			editor.commit();
		}
	}
	
	private final BroadcastReceiver btReceiver = new BluetoothDiscoveryReceiver(this);
	
	public void stopDiscovering() {		
		Log.e("ETBT", "stopDiscovering()");
		cancelScan();
		TextView title = (TextView) findViewById(R.id.title_new_devices);
		title.setText("Найденные");
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		((TextView)findViewById(R.id.button_scan_wifi)).setText("Сканирование сети");
	}
	
	public void setScanProgress(int pos) {
		TextView title = (TextView) findViewById(R.id.title_new_devices);
		title.setText("Сканирование сети: " + pos + "%");
	}
	
	public void addFoundDevice(DeviceState device) {
		int i;
		i = getSignalByMac(device.remoteMac);
		if(i != -1) {
			if(prefs.contains(device.remoteHost)) {
				String newDevName = prefs.getString(device.remoteHost,"");
				newDevices.add(new LabelHolder(device.remoteHost + "\n" + device.remoteMac + " (" + newDevName + ")"));
			} else {
				newDevices.add(new LabelHolder(device.remoteHost + "\n" + device.remoteMac));
			}
			ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
			newDevicesListView.setAdapter(newDevicesAdapter);
		}
	}
	
	ArrayList pairedDevices = new ArrayList();
	ArrayList newDevices = new ArrayList();
	
	public void setupDeviceLists() {
		newDevicesAdapter = new DeviceListAdapter(this, newDevices);
		pairedAdapter = new DeviceListAdapter(this, pairedDevices);
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(deviceItemClick);
		pairedListView.setOnItemLongClickListener(deviceItemLongClick);
		pairedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(newDevicesAdapter);
		newDevicesListView.setOnItemClickListener(deviceItemClick);
		newDevicesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(connectionMode == 0) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			if(!receiverRegistered) {
				registerReceiver(btReceiver, filter);
				filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				registerReceiver(btReceiver, filter);
				receiverRegistered = true;
			}
		}
		if(connectionMode == 1 && !receiverRegistered) {
			IntentFilter filter= new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(wifiReceiver, filter);
			receiverRegistered = true;
		}
	}
	
	public void showTimerList() {
		findViewById(R.id.timer_task_list).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
		if(timerAdapter == null) timerAdapter = new TimerTaskAdapter(this, timerTasks);
		timerTasks.clear();
		
		TextView titleMonday = (TextView) findViewById(R.id.bt_td_monday);
		if(WeekSchedule.day1.size() > 0) titleMonday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleMonday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 1) {
			titleMonday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day1);
		}else titleMonday.setBackgroundResource(R.drawable.active);
		
		TextView titleTuesday = (TextView) findViewById(R.id.bt_td_tuesday);
		if(WeekSchedule.day2.size() > 0) titleTuesday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleTuesday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 2) {
			titleTuesday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day2);
		}else titleTuesday.setBackgroundResource(R.drawable.active);
			
		TextView titleWednesday = (TextView) findViewById(R.id.bt_td_wednesday);
		if(WeekSchedule.day3.size() > 0) titleWednesday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleWednesday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 3) {
			titleWednesday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day3);
		}else titleWednesday.setBackgroundResource(R.drawable.active);
				
		TextView titleThursday = (TextView) findViewById(R.id.bt_td_thursday);
		if(WeekSchedule.day4.size() > 0) titleThursday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleThursday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 4) {
			titleThursday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day4);
		}else titleThursday.setBackgroundResource(R.drawable.active);
					
		TextView titleFriday = (TextView) findViewById(R.id.bt_td_friday);
		if(WeekSchedule.day5.size() > 0) titleFriday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleFriday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 5) {
			titleFriday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day5);
		}else titleFriday.setBackgroundResource(R.drawable.active);
		
		TextView titleSaturday = (TextView) findViewById(R.id.bt_td_saturday);
		if(WeekSchedule.day6.size() > 0) titleSaturday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleSaturday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 6) {
			titleSaturday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day6);
		}else titleSaturday.setBackgroundResource(R.drawable.active);
		
		TextView titleSunday = (TextView) findViewById(R.id.bt_td_sunday);
		if(WeekSchedule.day7.size() > 0) titleSunday.setTextColor(getResources().getColor(R.color.oranjeviy));
		else titleSunday.setTextColor(getResources().getColor(R.color.beliy));
		if(selectedDay == 7) {
			titleSunday.setBackgroundResource(R.drawable.active_press);
			timerTasks.addAll(WeekSchedule.day7);
		}else titleSunday.setBackgroundResource(R.drawable.active);
		ListView timerListView = (ListView) findViewById(R.id.timer_task_list);
		timerListView.setAdapter(timerAdapter);
		timerListView.setOnItemClickListener(timerItemClick);	
		timerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	private AdapterView.OnItemClickListener timerItemClick = new TimerItemClickListener(this);

	void showTimerEditDialog(ScheduleSettings item) {
		if(editTimerDialog == null) {
			ScheduleSettings this_item = new ScheduleSettings();
			this_item.copyFrom(item);
			editTimerDialog = new Dialog(this, R.style.FullHeightDialog);
			editTimerDialog.setContentView(R.layout.dialog_edit_timer_task);
			editTimerDialog.setCanceledOnTouchOutside(true);
		    DialogLayout.applyLayout((ViewGroup)editTimerDialog.findViewById(R.id.dialog_pe_root), true);
		    DialogLayout.styleViews((ViewGroup)editTimerDialog.findViewById(R.id.dialog_pe_root));
		    TextView titleCAS = (TextView) editTimerDialog.findViewById(R.id.castd);
		    titleCAS.setText(this_item.formatHour());
		    TextView titleMIN = (TextView) editTimerDialog.findViewById(R.id.mintd);
		    titleMIN.setText(this_item.formatMinute());
		    CheckBox Enabled = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox1);
		    Enabled.setChecked(this_item.isPowerOnFlag());
		    CheckBox Disabled = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox01);
		    Disabled.setChecked(this_item.isPowerOffFlag());
		    CheckBox Temp = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox02);
		    Temp.setChecked(this_item.isTemperatureFlag());
		    CheckBox Vent = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox03);
		    Vent.setChecked(this_item.isSpeedFlag());
		    CheckBox Heat = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox04);
		    Heat.setChecked(this_item.isMaxRecircFlag());
		    CheckBox Cool = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox05);
		    Cool.setChecked(this_item.isMinRecircFlag());
		    CheckBox Cold_Off = (CheckBox) editTimerDialog.findViewById(R.id.CheckBox06);
		    Cold_Off.setChecked(this_item.isPriorityFlag());
		    EditText vent_pos = (EditText) editTimerDialog.findViewById(R.id.editText1);
		    vent_pos.setText("" + this_item.getTemperatureLimit());
		    EditText min_heat = (EditText) editTimerDialog.findViewById(R.id.EditText01);
		    min_heat.setText("" + this_item.getSpeedValue());
		    EditText max_heat = (EditText) editTimerDialog.findViewById(R.id.EditText02);
		    max_heat.setText("" + this_item.getMaxRecirc());
		    EditText min_cool = (EditText) editTimerDialog.findViewById(R.id.EditText03);
		    min_cool.setText("" + this_item.getMinRecirc());
		    if(WeekSchedule.timerSettingsEnabled){
		    editTimerDialog.findViewById(R.id.RelativeLayout04).setVisibility(View.VISIBLE);
		    }
		    TextView priority = (TextView) editTimerDialog.findViewById(R.id.TextView05);
		    priority.setText(this_item.priorityName());
	        
		    editTimerDialog.setOnDismissListener(new TimerDialogDismissListener(this));
		    editTimerDialog.show();
		    View cas_td_plus = editTimerDialog.findViewById(R.id.bt_plus_cas_td);
			cas_td_plus.setOnClickListener(new TaskHourUpClickListener(this, this_item, titleCAS));
			cas_td_plus.setOnLongClickListener(new TaskHourUpHoldListener(this, this_item, titleCAS));
			 
			View cas_td_minus = editTimerDialog.findViewById(R.id.bt_minus_cas_td);
			cas_td_minus.setOnClickListener(new TaskHourDownClickListener(this, this_item, titleCAS));
			cas_td_minus.setOnLongClickListener(new TaskHourDownHoldListener(this, this_item, titleCAS));
			
			View min_td_plus = editTimerDialog.findViewById(R.id.bt_plus_min_td);
			min_td_plus.setOnClickListener(new TaskMinuteUpClickListener(this, this_item, titleMIN));
			min_td_plus.setOnLongClickListener(new TaskMinuteUpHoldListener(this, this_item, titleMIN));
			
			View min_td_minus = editTimerDialog.findViewById(R.id.bt_minus_min_td);
			min_td_minus.setOnClickListener(new TaskMinuteDownClickListener(this, this_item, titleMIN));
			min_td_minus.setOnLongClickListener(new TaskMinuteDownHoldListener(this, this_item, titleMIN));
			
			priority.setOnClickListener(new PriorityClickListener(this, this_item, priority));
			Enabled.setOnClickListener(new CheckBoxUncheckListener(this, Enabled, Disabled));
			Disabled.setOnClickListener(new CheckBoxPairListener(this, Disabled, Enabled));
			
			editTimerDialog.findViewById(R.id.param_sohranit).setOnClickListener(new SaveTaskClickListener(this, this_item, Enabled, Disabled, Temp, Vent, Heat, Cool, Cold_Off, item, vent_pos, min_heat, max_heat, min_cool));
	        editTimerDialog.findViewById(R.id.param_otmena).setOnClickListener(new TaskRemoveClickListener(this, item));
		}
	}
	
	private void callPhone(String number) {
		phoneNumber = number;
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CALL_PHONE}, 230);
		} else {
			if (!phoneNumber.isEmpty()) {
				String uri = "tel:" + phoneNumber; 
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
				startActivity(intent);
			}
		}
	}
	String phoneNumber = "";
	
    void updateWifiSettings() {
    	int rejim = 0;
		if(prefs.contains("Rejim" )) rejim = prefs.getInt("Rejim", 0);
		View wifiSettings = findViewById(R.id.rl_set_wifi);
		if(rejim == 1) {		
			if(wifiState==2){
			  if (!wifiSettingsShown) {
				  setupSpinners();
			      wifiSettings.setVisibility(View.VISIBLE);
			  }
			  Settings.wifiModuleSupported = true;
			} else wifiSettings.setVisibility(View.GONE);
		}
		if(rejim == 0) {
		    wifiSettings.setVisibility(View.GONE);
		}
    }
    
	void setupSpinners() {
    	ArrayAdapter<String> chAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNames);
        chAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         
        Spinner sChanel = (Spinner) findViewById(R.id.spinner_chanel);
        sChanel.setAdapter(chAdapter);
        sChanel.setOnItemSelectedListener(new ChannelSelectedListener(this));

        ArrayAdapter<String> secAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, securityNames);
        secAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         
        Spinner sSecurity = (Spinner) findViewById(R.id.Spinner01);
        sSecurity.setAdapter(secAdapter);
        sSecurity.setOnItemSelectedListener(new SecuritySelectedListener(this));
    }
	
	public void onClickTimerMonday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 1;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerTuesday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 2;
			showTimerList();
			}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerWednesday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 3;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerThursday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 4;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerFriday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 5;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerSaturday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 6;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickTimerSunday(View view) {
		if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE) {
			selectedDay = 7;
			showTimerList();
		}else Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();
	}
	
	  public void  onClickTimer (View  v)
	  {
		  if(connectionStatus == 11){
		  if(connectionMode != 2) {
			  if(Settings.timerRequest == 0) {
				  Settings.timerRequest = 1;
			  	findViewById(R.id.timer_task_list).setVisibility(View.INVISIBLE);
			  	findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			  }
		  }	
		  else{
			  findViewById(R.id.timer_task_list).setVisibility(View.VISIBLE);
			  findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
		  }
		  showScreen(8);}
		  else{Toast.makeText(getBaseContext(), "Нет соединения...", Toast.LENGTH_SHORT).show();}
	  }
	
	  public void  onClickStatusSistemy (View  v){
		  if(connectionMode == 2){
			  if(btConnection != null) {
	  			  Toast.makeText(getBaseContext(), "Имитация аварии", Toast.LENGTH_LONG).show();
	  			  new AlarmSimulationThread(this).start();
			  }
	  		}
	  }
		
	    public static String getDayName(int name) {
	    	String day = "  ";
	        if(name == 1) day = "ПнПонедельник";
	        if(name == 2) day = "ВтВторник";
	        if(name == 3) day = "СрСреда";
	        if(name == 4) day = "ЧтЧетверг";
	        if(name == 5) day = "ПтПятница";
	        if(name == 6) day = "СбСуббота";
	        if(name == 7) day = "ВсВоскресенье";
	        return day;
	    }
	  
	  void showDeleteDialog(String deviceName) {
			if(deleteDialog == null) {
				deleteDialog = new Dialog(this, R.style.FullHeightDialog);
				deleteDialog.setContentView(R.layout.dialog_del_device);
				deleteDialog.setCanceledOnTouchOutside(true);
				DialogLayout.applyLayout((ViewGroup)deleteDialog.findViewById(R.id.dialog_pe_root), true);
				DialogLayout.styleViews((ViewGroup)deleteDialog.findViewById(R.id.dialog_pe_root));	
				TextView text = (TextView) deleteDialog.findViewById(R.id.textView1);
				text.setText(deviceName);
				deleteDialog.setOnDismissListener(new DeleteDialogDismissListener(this));
				deleteDialog.show();	
				deleteDialog.findViewById(R.id.param_sohranit).setOnClickListener(new DeleteDeviceClickListener(this, deviceName));
		        deleteDialog.findViewById(R.id.param_otmena).setOnClickListener(new DialogCloseClickListener(this));
			}
	  }
	  
	  public void loadPairedWifi() {
		pairedDevices.clear();
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedAdapter);
		String wifi = prefs.getString("PAIRED_WIFI","");
		if(!wifi.equals("")) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			int i = 0;
			char ch;
			for (int j = 0; j < wifi.length(); j++) {
					ch = wifi.charAt(j);
						if(ch == 'x') {
							String item = wifi.substring(i,j);
							i = j + 1;
							String mac = item.substring(0, item.indexOf("\n"));
							if(prefs.contains(mac)) {
								String newDevName = prefs.getString(mac,"");
								pairedDevices.add(new LabelHolder(item + " (" + newDevName + ")"));
							} else {
								pairedDevices.add(new LabelHolder(item));
							}
							pairedListView.setAdapter(pairedAdapter);
						}
				}
			} else {
				String noDevices = getResources().getText(R.string.none_paired).toString();
				pairedDevices.add(new LabelHolder(noDevices));
				pairedListView.setAdapter(pairedAdapter);
			}
		}
	  
	  public void loadBondedDevices() {
		pairedDevices.clear();
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedAdapter);
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
		if(bondedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : bondedDevices) {
				String name = device.getName();
				String address = device.getAddress();
				if(name != null && address != null && name.length() >= 4 && address.length() == 17
						&& (name.regionMatches(0, "MERR", 0, 4) || name.regionMatches(0, "MWRR", 0, 4) || name.regionMatches(0, "OP91", 0, 4))) {
					String label = prefs.contains(name) ? prefs.getString(name, "") : device.getName();
					pairedDevices.add(new LabelHolder(label + "\n" + device.getAddress()));
					pairedListView.setAdapter(pairedAdapter);
				}
			}
		} else {
			String noDevices = getResources().getText(R.string.none_paired).toString();
			pairedDevices.add(new LabelHolder(noDevices));
			pairedListView.setAdapter(pairedAdapter);
		}
	  }
	  
	  private AdapterView.OnItemClickListener deviceItemClick = new DeviceListItemClickListener(this);
	  private AdapterView.OnItemLongClickListener deviceItemLongClick = new DeviceListItemLongClickListener(this);

	  public void ButtonON_OFFClicked(View v) {
	   	if(Settings.state != 8){
			   if (Settings.state == 0)Settings.powerCommand = 1;
			   if (Settings.state == 1)Settings.powerCommand = 2;
			   if (Settings.state >  1)Settings.powerCommand = 3;
			   Settings.powerCommandFlag = 1;
			   Settings.powerSendFlag = 1;
			   View loyaut_on_off = findViewById(R.id.on_off);
			   View loyaut_svd = findViewById(R.id.svd);
			   loyaut_on_off.setBackgroundResource(R.drawable.power_inactive);
			   loyaut_svd.setBackgroundResource(R.drawable.led_inactive);
	   	}
	   }

  	  public void SkorostMinusClicked(View v)
	    {
	  	  if(Settings.fanSpeedControl != 0) {
	  	if (skorMinusLock == 0) {
	   	 if (Settings.fanSpeed > Settings.minFanSpeed)Settings.fanSpeed -= 10;
		    final TextView text_view_Skor = (TextView) findViewById(R.id.Skor);
			text_view_Skor.setText(String.valueOf(Settings.fanSpeed));
			setPoloska(Settings.fanSpeed);
			Settings.fanSpeedChanged = 1;
	   	}
  	  	skorMinusLock = 0;
	     }
	   }
  	 

	   public void SkorostPlusClicked(View v)
	   {
		if(Settings.fanSpeedControl != 0) {
	  	if (skorPlusLock == 0) {
	     if (Settings.fanSpeed < 100) Settings.fanSpeed += 10;
	           final TextView text_view_Skor = (TextView) findViewById(R.id.Skor);
	     	   text_view_Skor.setText(String.valueOf(Settings.fanSpeed));
		       setPoloska(Settings.fanSpeed);
		       Settings.fanSpeedChanged = 1;
		}
	  	skorPlusLock = 0;
	}
	}
	 
	   public void TempMinusClicked(View v)
	    {
	  		 if (tempMinusLock == 0) {
	  			if(humidityMode) {
	  				if (Settings.humiditySetpoint >= 5) Settings.humiditySetpoint -= 5;
	  				TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
	  				text_view_Tzad.setText(String.valueOf(Settings.humiditySetpoint));
	  				Settings.humiditySetpointChanged = 1;
	  			} else {
	  				if (Settings.temperatureSetpoint > 5) Settings.temperatureSetpoint--;
	  				TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
	  				text_view_Tzad.setText(String.valueOf(Settings.temperatureSetpoint));
	  				Settings.temperatureSetpointChanged = 1;
	  			}
		     }
	         tempMinusLock = 0;
	    }

	    public void TempPlusClicked(View v)
	    {
	         if (tempPlusLock == 0) {
	        	 if(humidityMode) {
	        		 if(Settings.humiditySetpoint <= 95) Settings.humiditySetpoint += 5;
	        		 TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
	        		 text_view_Tzad.setText(String.valueOf(Settings.humiditySetpoint));
	        		 Settings.humiditySetpointChanged = 1;
	        	 }
	        	 else
	        	 {
	        		 if(Settings.temperatureSetpoint < (Settings.maxSetpointRaw - 30) & Settings.temperatureSetpoint < 99) Settings.temperatureSetpoint++;
	        		 TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
	        		 text_view_Tzad.setText(String.valueOf(Settings.temperatureSetpoint));
	        		 Settings.temperatureSetpointChanged = 1;
	        	 }
	         }
	         tempPlusLock = 0;
	   }

	    public void onClickSetTime(View view) {
	   	 if(connectionStatus == 11) {
		    	SetTimeDialog setTimeDialog = new SetTimeDialog(this);
		    	setTimeDialog.show();
	    	}else Toast.makeText(getBaseContext(), "Нет соединения...", Toast.LENGTH_SHORT).show();
	    }
	
	public void ButtonTelefonClicked(View v) {
        showScreen(5);
	}

	public void ButtonDokClicked(View v) {
		if(prefs.contains("Rejim")) {
			int rejim = prefs.getInt("Rejim", 0);
			TextView rejim_raboty = (TextView)findViewById(R.id.rejim_raboty);
			if(rejim == 1) rejim_raboty.setText("Wi-Fi");
			if(rejim == 0) rejim_raboty.setText("Bluetooth");
			if(rejim == 2) rejim_raboty.setText("Демо");
			updateWifiSettings();
		}
    	if(prefs.contains("EKRAN" )) {
    		int ekran = prefs.getInt("EKRAN", 0);
			TextView txt_nastr_rekran = (TextView)findViewById(R.id.txt_nastr_rekran);
			if(ekran == 1) txt_nastr_rekran.setText("Планшет");
			else txt_nastr_rekran.setText("Смартфон");
    	}
		showScreen(7);
	}
	 
	public void setupLongClick() {
		if(connectionMode != 2) {
			TextView titiel_name_device = (TextView)findViewById(R.id.ustroystva);
			titiel_name_device.setOnLongClickListener(new DeviceLongClickListener(this));
		}
	}
	
	public void onClickHumidityChange(View v) {
		if((Settings.state >= 2) && (Settings.state <= 7) && (connectionStatus == 11) && (Settings.humidity < 255)) {
			if(humidityMode) {
				humidityMode = false;
				TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
				text_view_Tzad.setText(String.valueOf(Settings.temperatureSetpoint));
				TextView text_view_T = (TextView) findViewById(R.id.Tkan);
				if(Settings.roomTemperature >= 255) {
					text_view_T.setText(String.valueOf(Settings.channelTemperature));
					TextView gradus_tek_txt = (TextView) findViewById(R.id.gradus_tek_txt);
					gradus_tek_txt.setText("°c");
					TextView ttek_txt = (TextView) findViewById(R.id.ttek_txt);
					ttek_txt.setText("t канала");
				} else {
					text_view_T.setText(String.valueOf(Settings.roomTemperature));
					TextView gradus_tek_txt = (TextView) findViewById(R.id.gradus_tek_txt);
					gradus_tek_txt.setText("°c");
					TextView ttek_txt = (TextView) findViewById(R.id.ttek_txt);
					ttek_txt.setText("t помещ.");
				}
				TextView gradus_ust_txt = (TextView) findViewById(R.id.gradus_ust_txt);
				gradus_ust_txt.setText("°c");
				TextView tust_txt = (TextView) findViewById(R.id.tust_txt);
				tust_txt.setText("t заданная");
				View gradusnik = findViewById(R.id.gradusnik);
				gradusnik.setVisibility(View.VISIBLE);
				View kaplya = findViewById(R.id.kaplya);
				kaplya.setVisibility(View.INVISIBLE);
			} else {
				humidityMode = true;
				TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
				text_view_Tzad.setText(String.valueOf(Settings.humiditySetpoint));
				TextView text_view_T = (TextView) findViewById(R.id.Tkan);
				text_view_T.setText(String.valueOf(Settings.humidity));
				TextView gradus_tek_txt = (TextView) findViewById(R.id.gradus_tek_txt);
				gradus_tek_txt.setText("%");
				TextView ttek_txt = (TextView) findViewById(R.id.ttek_txt);
				ttek_txt.setText("h помещ.");
				TextView gradus_ust_txt = (TextView) findViewById(R.id.gradus_ust_txt);
				gradus_ust_txt.setText("%");
				TextView tust_txt = (TextView) findViewById(R.id.tust_txt);
				tust_txt.setText("h заданная");
				View gradusnik = findViewById(R.id.gradusnik);
				gradusnik.setVisibility(View.INVISIBLE);
				View kaplya = findViewById(R.id.kaplya);
				kaplya.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	public void ButtonNazadClicked(View v) {
        if (landscapeMode == 0) {
            showScreen(0);
        } else {
       	if(connectionStatus == 11) showScreen(8);
        	else Toast.makeText(getBaseContext(), "Нет соединения...", Toast.LENGTH_SHORT).show();
        }
	}

		public void ButtonTelServisClicked(View v) {
			TextView tel_servis = (TextView)findViewById(R.id.tel_servis);
			String tel_servis_stroka_so_vsem = tel_servis.getText().toString();
			callPhone(tel_servis_stroka_so_vsem);
	}

	public void ButtonTelBesplClicked(View v) {
    	String tel_Bespl = "88000000000";
    	callPhone(tel_Bespl);
	}
	 
	public void ButtonTelMoskClicked(View v) {
    	String tel_Mosk = "84950000000";
    	callPhone(tel_Mosk);
	}

	 
	public void onClickAddTimerTask(View view) {
		 if(findViewById(R.id.timer_task_list).getVisibility() == View.VISIBLE){
		  	ScheduleSettings task = new ScheduleSettings();
			task.setHour(Settings.savedHour);
			task.setMinute(Settings.savedMinute);
			showTimerEditDialog(task);
		 }else{Toast.makeText(getBaseContext(), "Обновление данных таймера,подождите...", Toast.LENGTH_SHORT).show();}
	}

  public void NastrEkranOknoClicked(View v) {
   SharedPreferences.Editor editor = prefs.edit();
   TextView txt_nastr_rekran = (TextView)findViewById(R.id.txt_nastr_rekran);
   int ekranValue=0;
   if (prefs.contains("EKRAN")) {
    ekranValue = prefs.getInt("EKRAN", 0);
   }
   if(ekranValue == 0) {
    txt_nastr_rekran.setText("Планшет");
    ekranValue = 1;
   }
   else {
    txt_nastr_rekran.setText("Смартфон");
    ekranValue = 0;
   }
   editor.putInt("EKRAN", ekranValue);
   editor.commit();
   Toast.makeText(getBaseContext(), "Требуется перезапуск приложения.", Toast.LENGTH_SHORT).show();
  }
  	
	public void onClickNastrRejim(View v) {
		SharedPreferences.Editor editor = prefs.edit();
		TextView rejim_raboty = (TextView)findViewById(R.id.rejim_raboty);
		int rejimValue=1;
		if (prefs.contains("Rejim")) {
			rejimValue = prefs.getInt("Rejim", 0);
		}
		if(rejimValue == 1) {
			rejim_raboty.setText("Bluetooth");
			rejimValue = 0;
		}
		else if(rejimValue == 0) {
			rejim_raboty.setText("Демо");
			rejimValue = 2;
		}	
		else if(rejimValue == 2) {
			rejim_raboty.setText("Wi-Fi");
			rejimValue = 1;
		}
		editor.putInt("Rejim", rejimValue);
		editor.commit();
		Toast.makeText(getBaseContext(), "Требуется перезапуск приложения.", Toast.LENGTH_SHORT).show();
		updateWifiSettings();
	}
	
	public void ButtonArhivavariyClicked(View v) {
		if(connectionStatus == 11){
			showArchive();
			showScreen(6);
		}else Toast.makeText(getBaseContext(), "Нет соединения...", Toast.LENGTH_SHORT).show();
    }
	
	public String loadPref(String key) {
		return prefs.getString(key, "");
    }
	
	public void setPref(String value, String key) {
		SharedPreferences.Editor editor = prefs.edit();
		if(!key.isEmpty() && !value.isEmpty()) {
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public void applyFont() {
		if(fontMode == 1) {
			Typeface tf = Typeface.createFromAsset(getAssets(), "ASTRONAU.TTF");
			TextView txt1 = (TextView)findViewById(R.id.Tkan);
			TextView txt4 = (TextView)findViewById(R.id.Skor);
			TextView txt2 = (TextView)findViewById(R.id.Tzad);
			TextView ustroystva = (TextView)findViewById(R.id.ustroystva);
			ustroystva.setSelected(true);
			DialogLayout.applyLayout((ViewGroup)findViewById(R.id.main), true);
			DialogLayout.styleViews((ViewGroup)findViewById(R.id.main));
			txt2.setTypeface(tf);
			txt1.setTypeface(tf);
			txt4.setTypeface(tf);
		}
	}
	  
	   @Override public void onCreate(Bundle savedInstanceState) 
	   {
	      super.onCreate(savedInstanceState);
	      Log.e("ETBT", "+++ ON CREATE +++");
	      appContext = this;
		  connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		  networkInfo = new IpAddressUtil(appContext);
	      destroyed = 0;
		  startupPhase = 1;
		  wifiEnabledState = 0;
	      WeekSchedule.reset();
		  prefs = getSharedPreferences("ETBTsettings",Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor=prefs.edit();
		  if (prefs.contains("EKRAN")) {
		   landscapeMode = prefs.getInt("EKRAN", 0);
		  }else{
			   DisplayMetrics dm = new DisplayMetrics();
			   getWindowManager().getDefaultDisplay().getMetrics(dm);
			   double x = Math.pow(dm.widthPixels/dm.xdpi,2);
			   double y = Math.pow(dm.heightPixels/dm.ydpi,2);
			   double screenInches = Math.sqrt(x+y);
			   if(screenInches >= 7){
				   editor.putInt("EKRAN", 1);
				   editor.commit();
				   landscapeMode = 1;
			   }else{
				   editor.putInt("EKRAN", 0);
				   editor.commit();
				   landscapeMode = 0;
			   }
		   }
		  if (prefs.contains("Rejim")) {
			   connectionMode = prefs.getInt("Rejim", 0);
		  }else{
			   editor.putInt("Rejim", 1);
			   editor.commit();
			   connectionMode = 1;
		   }
	      if (landscapeMode == 1) {
	       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	       setContentView(R.layout.activity_main_landscape);
	      } else {
	       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	       setContentView(R.layout.activity_main);
	      }
	      try {
		   PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		   String version = pInfo.versionName;
		   TextView txt_about = (TextView) findViewById(R.id.txt_about);
		   txt_about.setText("Версия " + version);
	      } catch (PackageManager.NameNotFoundException e) {
	       e.printStackTrace();
	      }
	      if(connectionMode == 1) {
	    	  findViewById(R.id.button_scan).setVisibility(View.INVISIBLE);
	    	  findViewById(R.id.button_scan_wifi).setVisibility(View.VISIBLE);
	    	  findViewById(R.id.button_ip).setVisibility(View.VISIBLE);
	    	  TextView txt_var_status = (TextView)findViewById(R.id.txt_var_status);
	    	  txt_var_status.setText(R.string.wifi_disabled);
	      }
    	  controller = new Settings(handler, connectionMode);
		  View main = findViewById(R.id.main);
		  main.post(new ViewSizeRunnable(this));
	   }
	
public void setupServiceLongClick() {
	findViewById(R.id.bt_izm_tel_servise).setOnLongClickListener(new SupportPhoneLongClickListener(this));
}

	public void setupLayoutLongClicks() {
		FrameLayout layoutPlusSkor = (FrameLayout) findViewById(R.id.skor_plus);
		FrameLayout layoutMinusSkor = (FrameLayout) findViewById(R.id.skor_minus);
		FrameLayout layoutPlusTemper = (FrameLayout) findViewById(R.id.temp_plus);
		FrameLayout layoutMinusTemper = (FrameLayout) findViewById(R.id.temp_minus);
	
		layoutPlusSkor.setOnLongClickListener(new SpeedPlusLongClickListener(this));
		layoutMinusSkor.setOnLongClickListener(new SpeedMinusLongClickListener(this));
		layoutPlusTemper.setOnLongClickListener(new TempPlusLongClickListener(this));
		layoutMinusTemper.setOnLongClickListener(new TempMinusLongClickListener(this));
	}
	   @Override public synchronized void onResume() 
	   {
	      super.onResume();
	      Log.e("ETBT", "+ ON RESUME +");
	   }
	  
	   @Override public synchronized void onPause() 
	   {
	    super.onPause();
	    Log.e("ETBT", "- ON PAUSE -");
	   }
	  
	   @Override public void onStop() 
	   {
	      super.onStop();
	      Log.e("ETBT", "-- ON STOP --");
	   }
	  
	   @Override public void onDestroy() 
	   {
	      super.onDestroy();
	      destroyed = 1;
		  if (btConnection != null) {
			  btConnection.stop();
			  btConnection = null;
		  }
		  if(connectionMode == 1) {
			  if(scanTask != null) {
				  stopDiscovering();
			  }
			  if(receiverRegistered) {
				  unregisterReceiver(wifiReceiver);
				  receiverRegistered = false;
			  }
		  }
		  if(connectionMode == 0) {
			  if(receiverRegistered) {
				  unregisterReceiver(btReceiver);
				  receiverRegistered = false;
			  }
			  if(bluetoothAdapter != null) {
				bluetoothAdapter.cancelDiscovery();
			    if(disableBluetoothOnExit == 0)
				  bluetoothAdapter.disable();
			  }
		  }
	      Log.e("ETBT", "--- ON DESTROY ---");
	      System.exit(2);
	   }
	   
	   @Override
		public void onStart() 
	   {
	      super.onStart();
	      Log.e("ETBT", "++ ON START ++");
	   }
	  
	   @Override protected void onRestart() 
	   {
	      super.onRestart();
	      Log.e("ETBT", "- RESTART -");
	   }

	final void connectSavedDevice() {
		if (btConnection != null) {
			btConnection.stop();
		}
		btConnection = new BluetoothService(controller, handler, 0, bluetoothAdapter);
		if(prefs.contains("OldDeviseAddress")){
			oldDeviceAddress = prefs.getString("OldDeviseAddress", "");
			oldDeviceName = prefs.getString("OldDeviseName", "");
		}else oldDeviceAddress = "";
	     if(oldDeviceAddress.length() == 17) {
		 noName = oldDeviceName;
		 BluetoothDevice device = bluetoothAdapter.getRemoteDevice(oldDeviceAddress);
		 btConnection.connect("", 0, device);
	     }else {
	    	 TextView txt_var_status=(TextView) findViewById(R.id.txt_var_status);
   			 txt_var_status.setText("Выберите устройство");
   			 showScreen(15);
	     }
	}
	
	public void onClickDevices(View v) {
		if(connectionMode != 2) showScreen(15);
		else{Toast.makeText(getBaseContext(), "Для работы с WIFI или Bluetooth модулем - измените режим работы в настройках", Toast.LENGTH_LONG).show();}
	}

	public void onClickSendSettingsWifi(View view) {
		if(connectionStatus == 11) {	
			TextView mode = (TextView) findViewById(R.id.TextView03);
			TextView txt_ssid = (TextView) findViewById(R.id.et_ssid);
			TextView txt_pwd = (TextView) findViewById(R.id.et_pwd);
			Spinner spinner = (Spinner) findViewById(R.id.spinner_chanel);
			Spinner spinner1 = (Spinner) findViewById(R.id.Spinner01);
			TextView txt_dev_login = (TextView) findViewById(R.id.EditText01);
			TextView txt_dev_pwd = (TextView) findViewById(R.id.EditText02);
		    String ssid = txt_ssid.getText().toString();
		    String password = txt_pwd.getText().toString();
		    String dev_login = txt_dev_login.getText().toString();
		    String dev_pwd = txt_dev_pwd.getText().toString();
		    if(ssid.length() > 32) {
		    	Toast.makeText(getBaseContext(), "Имя сети должно быть не более 32 символов", Toast.LENGTH_SHORT).show();
		    } else if (password.length() > 64) {
		    	Toast.makeText(getBaseContext(), "Пароль WiFi сети должен быть не более 64 символов", Toast.LENGTH_SHORT).show();
		    } else if((password.length() < 8)&&(mode.getText().toString().equals("Точка доступа")) && spinner1.getFirstVisiblePosition()>0) {
		    	Toast.makeText(getBaseContext(), "Пароль WiFi сети должен быyть не менее 8 символов", Toast.LENGTH_SHORT).show();
		    } else if (((ssid.indexOf(",")) != -1) || ((password.indexOf(",")) != -1)) {
		    	Toast.makeText(getBaseContext(), "Недопустимый символ \",\"", Toast.LENGTH_SHORT).show();
		    } else if (dev_pwd.length() > 8) {
		    	Toast.makeText(getBaseContext(), "Пароль устройства должен быть не более 8 символов!", Toast.LENGTH_SHORT).show();
		    } else if (Pattern.matches("^[\\u0000-\\u007F]*$", dev_pwd) == false) {
		      Toast.makeText(getBaseContext(), "В пароле устройчтва недопустимый символ!", Toast.LENGTH_SHORT).show();
		    }
		    else {
		    	if(mode.getText().toString().equals("Точка доступа")) Settings.wifiCommand = "WF,2," + ssid + "," + password + "," + (spinner.getFirstVisiblePosition() + 1) + "," + (spinner1.getFirstVisiblePosition() > 0 ? (spinner1.getFirstVisiblePosition() + 1) : spinner1.getFirstVisiblePosition()) + "," + dev_login + "," +  dev_pwd + ",";
		    	if(mode.getText().toString().equals("Клиент")) Settings.wifiCommand = "WF," + 1 + "," + ssid + "," + password + "," + 0 + "," + 0 + "," + dev_login + "," +  dev_pwd + ",";
		        Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
			    dialog.setContentView(R.layout.dialog_question);
			    dialog.setCanceledOnTouchOutside(true);
					DialogLayout.applyLayout((ViewGroup)(dialog.findViewById(R.id.dialog_pe_root)), true);
					DialogLayout.styleViews((ViewGroup)(dialog.findViewById(R.id.dialog_pe_root)));
			    dialog.show();
		        dialog.findViewById(R.id.param_sohranit).setOnClickListener(new DialogConfirmClickListener(this, dialog));
		        dialog.findViewById(R.id.param_otmena).setOnClickListener(new DialogCancelClickListener(this, dialog));
		      }
	       } else {Toast.makeText(getBaseContext(), "Нет соединения...", Toast.LENGTH_SHORT).show();}
	    }
    
	 public void onClickModeWifiModule(View view)
	    {
		  TextView titleMode = (TextView) findViewById(R.id.TextView03);
		  Spinner sChanel = (Spinner) findViewById(R.id.spinner_chanel);
	      if((titleMode.getText().toString()).equals("Точка доступа")) {
	    	  titleMode.setText("Клиент");	
	    	  sChanel.setEnabled(false);
	    	  ((Spinner)findViewById(R.id.Spinner01)).setEnabled(false);
	      }
	      else if((titleMode.getText().toString()).equals("Клиент")) {
	    	  titleMode.setText("Точка доступа");
	    	  sChanel.setEnabled(true);
	    	  ((Spinner)findViewById(R.id.Spinner01)).setEnabled(true);
	      }}

	@Override
	public void onBackPressed()
	{
	            if (landscapeMode == 0) {
	                if (menuState != 0) {
	                    showScreen(0);
	                } else {
	                	super.onBackPressed();
	                }
	            } else {
	            	super.onBackPressed();
	            }
	}

	 void sleepMillis(int i)
	   {
		   try {
		   		Thread.sleep(i); 
		   	}
		   catch (InterruptedException e) {
		        	e.printStackTrace();
		    }
	   }

	   public void showScreen(int screen) {
		   View inklude_glavniy = findViewById(R.id.glavniy_inklude);
		   
		   View inklude_telefon = findViewById(R.id.telefon_include);
		   View telefon = findViewById(R.id.telefon);
		   
		   View inklude_arhivavar = findViewById(R.id.arhivavariy_include);
		   FrameLayout arhivavar = (FrameLayout) findViewById(R.id.arhivavar);
		   
		   View inklude_nastroyki = findViewById(R.id.nastroyki_include);
		   View dok = findViewById(R.id.dok);
		   
		   View inklude_timer = findViewById(R.id.timer_include);
		   View home = findViewById(R.id.home);
		   
		   View inklude_ustroystva = findViewById(R.id.ustroystva_include);
		 
		   if (landscapeMode == 0) inklude_glavniy.setVisibility(View.GONE);
		   inklude_telefon.setVisibility(View.GONE);
		   inklude_arhivavar.setVisibility(View.GONE);
		   inklude_nastroyki.setVisibility(View.GONE);
		   
		   inklude_timer.setVisibility(View.GONE);
		   inklude_ustroystva.setVisibility(View.GONE);
		   
		   telefon.setBackgroundColor(0);
		   
		   arhivavar.setBackgroundColor(0);
		   
		   dok.setBackgroundColor(0);
		   
		   home.setBackgroundColor(0);
		   
		   switch (screen) {

		   case 0:
			   if (landscapeMode == 0) {
				   menuState = 0;
				   inklude_glavniy.setVisibility(View.VISIBLE);
			   }
			   break;

		   case 5:
			   menuState = 5;
				   TextView tel_servis_Servis = (TextView)findViewById(R.id.tel_servis);
				   TextView tel_servis_Imya_servisa = (TextView)findViewById(R.id.tel_servis_imya);
				   if (prefs.contains("ImyaServis" )) {
					   tel_servis_Imya_servisa.setText(prefs.getString("ImyaServis", "--"));
				   } else {
					   tel_servis_Imya_servisa.setText("--");
				   }
				   if (prefs.contains("TelServis" )) {
					   tel_servis_Servis.setText(prefs.getString("TelServis", "--"));
				   } else {
					   tel_servis_Servis.setText("--");
				   }
				  inklude_telefon.setVisibility(View.VISIBLE);
				  telefon.setBackgroundResource(R.drawable.active);
				  break;
            case 6:
				menuState = 6;
			    inklude_arhivavar.setVisibility(View.VISIBLE);
				arhivavar.setBackgroundResource(R.drawable.active);
				break;
				
			case 7:
				menuState = 7;
				inklude_nastroyki.setVisibility(View.VISIBLE);
				dok.setBackgroundResource(R.drawable.active);
				break;
				case 15:
					menuState = 15;
					if(connectionMode == 0){
						loadBondedDevices();
						if(!bluetoothAdapter.isDiscovering()) {
							findViewById(R.id.title_new_devices).setVisibility(View.GONE);
			    			findViewById(R.id.new_devices).setVisibility(View.GONE);
			    			findViewById(R.id.button_scan).setVisibility(View.VISIBLE);
						}
					}
					if(connectionMode == 1) loadPairedWifi();
					inklude_ustroystva.setVisibility(View.VISIBLE);
					home.setBackgroundResource(R.drawable.active);
					break;
			
		   case 8:
				menuState = 8;
			    inklude_timer.setVisibility(View.VISIBLE);
				if (landscapeMode == 0)home.setBackgroundResource(R.drawable.active);
				break;
		   }
	 }
	   
	public void showArchive() {
		boolean noAlarms = true;
		TextView text_view = (TextView)findViewById(R.id.listarhivavar_txt);
		text_view.setText("Архив аварий пуст");
		if((Settings.alarm1Code > 0) && (Settings.alarm1Code < 18)) {
			text_view.setText("1) " + getAlarmText(Settings.alarm1Code));
			if((Settings.alarm1Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm1Hour) + ":" + twoDigits(Settings.alarm1Minute) + " " + Settings.alarm1Day  + "/" + twoDigits(Settings.alarm1Month) + "/" + Settings.alarm1Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm2Code > 0) && (Settings.alarm2Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n2) " + getAlarmText(Settings.alarm2Code));
			if((Settings.alarm2Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm2Hour) + ":" + twoDigits(Settings.alarm2Minute) + " " + Settings.alarm2Day  + "/" + twoDigits(Settings.alarm2Month) + "/" + Settings.alarm2Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm3Code > 0) && (Settings.alarm3Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n3) " + getAlarmText(Settings.alarm3Code));
			if((Settings.alarm3Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm3Hour) + ":" + twoDigits(Settings.alarm3Minute) + " " + Settings.alarm3Day  + "/" + twoDigits(Settings.alarm3Month) + "/" + Settings.alarm3Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm4Code > 0) && (Settings.alarm4Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n4) " + getAlarmText(Settings.alarm4Code));
			if((Settings.alarm4Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm4Hour) + ":" + twoDigits(Settings.alarm4Minute) + " " + Settings.alarm4Day  + "/" + twoDigits(Settings.alarm4Month) + "/" + Settings.alarm4Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm5Code > 0) && (Settings.alarm5Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n5) " + getAlarmText(Settings.alarm5Code));
			if((Settings.alarm5Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm5Hour) + ":" + twoDigits(Settings.alarm5Minute) + " " + Settings.alarm5Day  + "/" + twoDigits(Settings.alarm5Month) + "/" + Settings.alarm5Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm6Code > 0) && (Settings.alarm6Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n6) " + getAlarmText(Settings.alarm6Code));
			if((Settings.alarm6Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm6Hour) + ":" + twoDigits(Settings.alarm6Minute) + " " + Settings.alarm6Day  + "/" + twoDigits(Settings.alarm6Month) + "/" + Settings.alarm6Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm7Code > 0) && (Settings.alarm7Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n7) " + getAlarmText(Settings.alarm7Code));
			if((Settings.alarm7Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm7Hour) + ":" + twoDigits(Settings.alarm7Minute) + " " + Settings.alarm7Day  + "/" + twoDigits(Settings.alarm7Month) + "/" + Settings.alarm7Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm8Code > 0) && (Settings.alarm8Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n8) " + getAlarmText(Settings.alarm8Code));
			if((Settings.alarm8Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm8Hour) + ":" + twoDigits(Settings.alarm8Minute) + " " + Settings.alarm8Day  + "/" + twoDigits(Settings.alarm8Month) + "/" + Settings.alarm8Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm9Code > 0) && (Settings.alarm9Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n9) " + getAlarmText(Settings.alarm9Code));
			if((Settings.alarm9Hour <= 23)) text_view.setText(text_view.getText() + "\n     (" + twoDigits(Settings.alarm9Hour) + ":" + twoDigits(Settings.alarm9Minute) + " " + Settings.alarm9Day  + "/" + twoDigits(Settings.alarm9Month) + "/" + Settings.alarm9Year + ")");
			noAlarms = false;
		}
		if((Settings.alarm10Code > 0) && (Settings.alarm10Code < 18)) {
			text_view.setText(text_view.getText() + "\n\n10) " + getAlarmText(Settings.alarm10Code));
			if((Settings.alarm10Hour <= 23)) text_view.setText(text_view.getText() + "\n       (" + twoDigits(Settings.alarm10Hour) + ":" + twoDigits(Settings.alarm10Minute) + " " + Settings.alarm10Day  + "/" + twoDigits(Settings.alarm10Month) + "/" + Settings.alarm10Year + ")");
			noAlarms = false;
		}
		if(noAlarms  == false) text_view.setText(text_view.getText().toString().replace("Архив аварий пуст\n\n", ""));
	}

	   public void updateControls (int status) {
	   View on_off = findViewById(R.id.on_off);
	   View skoroplus = findViewById(R.id.skor_plus);
	   View skorominus = findViewById(R.id.skor_minus);
	   View tempplus = findViewById(R.id.temp_plus);
	   View tempminus = findViewById(R.id.temp_minus);
	   View avaria = findViewById(R.id.avariya);
	   View svd = findViewById(R.id.svd);
	   TextView Temper = (TextView)findViewById(R.id.Tkan);
	   TextView TempTzad = (TextView)findViewById(R.id.Tzad);
	   TextView Skorost = (TextView)findViewById(R.id.Skor);
	   TextView ustroystva = (TextView)findViewById(R.id.ustroystva);
	   View timer = findViewById(R.id.timer);
	   TextView txt_var_status = (TextView)findViewById(R.id.txt_var_status);
	   EditText Password = (EditText)findViewById(R.id.et_password);
	   if (status == 14) {
		   previousScreen = status;
		   status = currentScreen;
		   currentScreen = 14;
	   }
	   if (previousScreen == 13)	currentScreen = status;
	   else {
	    if((status == 0) && (currentScreen != 0))  {// Нормальная работа
			currentScreen = 0;
			on_off.setEnabled(true);
			ustroystva.setEnabled(true);
			if(Settings.fanSpeedControl != 0) {
				skoroplus.setEnabled(true);
				skorominus.setEnabled(true);
			} else	{
				skoroplus.setEnabled(false);
				skorominus.setEnabled(false);
			}
			tempplus.setEnabled(true);
			tempminus.setEnabled(true);
			timer.setEnabled(true);
			Password.setVisibility(View.GONE);
			avaria.setVisibility(View.GONE);
		}
	    if((status == 1) && (currentScreen != 1)) {// Нет соединения
	        currentScreen = 1;
			on_off.setEnabled(false);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(false);
			Password.setVisibility(View.GONE);
			avaria.setVisibility(View.GONE);
			on_off.setBackgroundResource(R.drawable.power_inactive);
			svd.setBackgroundResource(R.drawable.led_inactive);
			ustroystva.setText("Нет соединения");
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			setPoloska(0);
			stopVentAnimation();
			wifiState=0;
			updateWifiSettings();
	    }
	    if((status == 2) && (currentScreen != 2)) {// Авария
			currentScreen = 2;
			on_off.setEnabled(true);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(true);
			Password.setVisibility(View.GONE);
			avaria.setVisibility(View.VISIBLE);
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			setPoloska(0);
			stopVentAnimation();
		}
		if((status == 3) && (currentScreen != 3)) {// Дежурный режим работы
			currentScreen = 3;
			on_off.setEnabled(true);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(true);
			Password.setVisibility(View.GONE);
			avaria.setVisibility(View.GONE);
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			setPoloska(0);
			stopVentAnimation();
		}
		if((status == 9) && (currentScreen != 9)) {
			currentScreen = 9;
			on_off.setEnabled(false);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(false);
			Password.setVisibility(View.GONE);
			avaria.setVisibility(View.GONE);
			on_off.setBackgroundResource(R.drawable.power_inactive);
			svd.setBackgroundResource(R.drawable.led_inactive);
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			humidityMode = false;
			if(Settings.roomTemperature >= 255) {
				TextView gradus_tek_txt = (TextView) findViewById(R.id.gradus_tek_txt);
				gradus_tek_txt.setText("°c");
				TextView ttek_txt = (TextView) findViewById(R.id.ttek_txt);
				ttek_txt.setText("t канала");
			} else {
				TextView gradus_tek_txt = (TextView) findViewById(R.id.gradus_tek_txt);
				gradus_tek_txt.setText("°c");
				TextView ttek_txt = (TextView) findViewById(R.id.ttek_txt);
				ttek_txt.setText("t помещ.");
			}
			TextView gradus_ust_txt = (TextView) findViewById(R.id.gradus_ust_txt);
			gradus_ust_txt.setText("°c");
			TextView tust_txt = (TextView) findViewById(R.id.tust_txt);
			tust_txt.setText("t заданная");
			View gradusnik = findViewById(R.id.gradusnik);
			gradusnik.setVisibility(View.VISIBLE);
			View kaplya = findViewById(R.id.kaplya);
			kaplya.setVisibility(View.INVISIBLE);
			setPoloska(0);
			stopVentAnimation();
			
		}
		if((status == 15) && (currentScreen != 15)) {// Ввод пароля устройства
			currentScreen = 15;
			Password.setVisibility(View.VISIBLE);
			on_off.setEnabled(false);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(false);
			avaria.setVisibility(View.GONE);
			on_off.setBackgroundResource(R.drawable.power_inactive);
			svd.setBackgroundResource(R.drawable.led_inactive);
			txt_var_status.setText("Для подключения к устройству необходимо ввести пароль:");
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			setPoloska(0);
			stopVentAnimation();
			
			Password.setOnKeyListener(new InputEnterListener(this, Password, txt_var_status));
		}
	   }
		if(status == 13) {// Управление с другого устройства
			previousScreen = status;
			Password.setVisibility(View.GONE);
			on_off.setEnabled(false);
			ustroystva.setEnabled(true);
			skoroplus.setEnabled(false);
			skorominus.setEnabled(false);
			tempplus.setEnabled(false);
			tempminus.setEnabled(false);
			timer.setEnabled(false);
			avaria.setVisibility(View.GONE);
			on_off.setBackgroundResource(R.drawable.power_inactive);
			svd.setBackgroundResource(R.drawable.led_inactive);
			txt_var_status.setText("Управление с другого устройства,подождите...");
			Temper.setText("--");
			TempTzad.setText("--");
			Skorost.setText("--");
			setPoloska(0);
			stopVentAnimation();
		}
	   }
	   
	   public void updateDisplay (){
	   TextView text_view_status = (TextView) findViewById(R.id.txt_var_status);
	   FrameLayout layout_align_vent = (FrameLayout)findViewById(R.id.vent);
	   TextView text_view_T = (TextView) findViewById(R.id.Tkan);
	   TextView text_view_T_txt = (TextView) findViewById(R.id.ttek_txt);
	   View layout_on_off = findViewById(R.id.on_off);
	   View loyaut_svd = findViewById(R.id.svd);
	   TextView text_view_Skor = (TextView) findViewById(R.id.Skor);
	   TextView text_view_Tzad = (TextView) findViewById(R.id.Tzad);
	   View skoroplus = findViewById(R.id.skor_plus);
	   View skorominus= findViewById(R.id.skor_minus);
	   View tempplus = findViewById(R.id.temp_plus);
	   View tempminus = findViewById(R.id.temp_minus);
	   View timer = findViewById(R.id.timer);
	   
	   if(WeekSchedule.hasActiveTasks()){
		   timer.setBackgroundResource(R.drawable.states_knopka_timer_on);}
			else {
	       timer.setBackgroundResource(R.drawable.states_knopka_timer);}
	   
	   if((Settings.state > 1) && (Settings.state <= 9) && Settings.stateChanged == 1){// Рабочий режим
			updateControls(0);
			if(Settings.state == 8) startLedBlink();
			else {
				stopLedBlink();
				loyaut_svd.setBackgroundResource(R.drawable.led_on);
			}
			if(humidityMode) {
				text_view_Tzad.setText(String.valueOf(Settings.humiditySetpoint));
			} else {
				text_view_Tzad.setText(String.valueOf(Settings.temperatureSetpoint));
			}
			if(humidityMode) {
				text_view_T.setText(String.valueOf(Settings.humidity));
			} else {
				if(Settings.roomTemperature >= 255) {
					text_view_T.setText(String.valueOf(Settings.channelTemperature));
					text_view_T_txt.setText("t канала");
				} else {
					text_view_T.setText(String.valueOf(Settings.roomTemperature));
					text_view_T_txt.setText("t помещ.");
				}
			}
			if(Settings.fanSpeedControl != 0) {
			layout_align_vent.setVisibility(View.VISIBLE);
			text_view_Skor.setText(String.valueOf(Settings.fanSpeed));
			setPoloska(Settings.fanSpeed);
			}
			
			layout_on_off.setBackgroundResource(R.drawable.power_on);
			Settings.stateChanged = 0;
		   }
		   
	   	if((Settings.state == 0) && (Settings.stateChanged == 1)) {// Состояние выключен
			updateControls(3);
			layout_align_vent.setVisibility(View.INVISIBLE);
			setPoloska(0);
			stopLedBlink();
			layout_on_off.setBackgroundResource(R.drawable.power_off);
			loyaut_svd.setBackgroundResource(R.drawable.led_off);
			Settings.stateChanged = 0;
		   }
	   	if((Settings.state >= 10) && (Settings.state <= 29) && (Settings.stateChanged == 1)) {// Авария
			stopLedBlink();
			startRedLedBlink();
			updateControls(2);
			showArchive();
			layout_on_off.setBackgroundResource(R.drawable.power_off);
			Settings.stateChanged = 0;
		}
	   	if((Settings.state == 1) && (Settings.stateChanged == 1) ) {// Прогрев
			startLedBlink();
	        Settings.stateChanged = 0;
		}				   
	   	if(currentScreen == 0) {
		   	if(humidityMode) {
		   		if(Settings.humiditySetpointUpdated == 1) {
		   			text_view_Tzad.setText(String.valueOf(Settings.humiditySetpoint));
		   			Settings.humiditySetpointUpdated = 0;
		   		}
		   	} else {
		   		if(Settings.temperatureSetpointUpdated == 1) {
		   			text_view_Tzad.setText(String.valueOf(Settings.temperatureSetpoint));
		    		Settings.temperatureSetpointUpdated = 0;
		    	}
		   	}
	        if(Settings.fanSpeedUpdated==1) {
	        	if(Settings.state == 1);
	            else {
	            	if(Settings.fanSpeedControl != 0) {
	                	text_view_Skor.setText(String.valueOf(Settings.fanSpeed));
				        setPoloska(Settings.fanSpeed);
	                } else {
	                	text_view_Skor.setText("--");
	                }
	            }
	            Settings.fanSpeedUpdated = 0;
	        }
	        if(humidityMode) {
	        	if(Settings.humidityUpdated == 1) {
	        		text_view_T.setText(String.valueOf(Settings.humidity));
	        	        Settings.humidityUpdated = 0;
	                }
	        } else {
	        	if(Settings.channelTemperatureUpdated==1)
	        	{
	        	  if(Settings.roomTemperature >= 255) text_view_T.setText(String.valueOf(Settings.channelTemperature));
	        		  Settings.channelTemperatureUpdated = 0;
	        	  }
	        	  if(Settings.roomTemperatureUpdated == 1) {
	        		  if(Settings.roomTemperature < 255) text_view_T.setText(String.valueOf(Settings.roomTemperature));
	        		  Settings.roomTemperatureUpdated = 0;
	        	  }
	          }
	   		switch(Settings.state) {
			case 1: 
				if((Settings.heaterType == 1) | (Settings.heaterType == 4) | (Settings.heaterType == 5)) text_view_status.setText("Прогрев: " + String.valueOf(Settings.warmupTime) + " сек" + "\n"	+ "Заданная темп-ра: " + String.valueOf(Settings.waterSetpointRaw - 30) + "°C" + "\n" + "Температура воды: "	+ String.valueOf(Settings.waterTemperatureRaw - 30) + "°C" + "\n" +	"Клапан: " + String.valueOf(Settings.valvePosition * 100 / 255) + "%");
				if(((Settings.heaterType == 2) | (Settings.heaterType == 3))) text_view_status.setText("Прогрев: " + String.valueOf(Settings.warmupTime));
				break;
			case 2: 
				text_view_status.setText("Нагрев водой: " + String.valueOf(Settings.valvePosition * 100 / 255) + "%" + "\n" + "Температура воды: " + String.valueOf(Settings.waterTemperatureRaw - 30) + "°C");
				if(Settings.roomTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура канала: " + String.valueOf(Settings.channelTemperature) + "°C");
				if(Settings.outdoorTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура снаружи: " + String.valueOf(Settings.outdoorTemperature) + "°C");
				if(Settings.humidity < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Влажность: " + String.valueOf(Settings.humidity) + "%");
				if(Settings.recuperatorTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура рекуператора: " + String.valueOf(Settings.recuperatorTemperature) + "°C");
				appendOutputs(text_view_status);
				break;
			case 3: 
				int percentageElectro = 0;
				if(Settings.heaterType == 2 || Settings.heaterType == 4) percentageElectro = Settings.electricHeaterLevel * 100 / 255;
				if((Settings.heaterType == 3 || Settings.heaterType == 5) && Settings.totalHeaterPower > 0) {
					percentageElectro = (int) (Settings.electricHeaterLevel * (Settings.stage1Power / 255.0F));
					if(Settings.stage2Enabled == 1) percentageElectro += Settings.stage2Power;
					if(Settings.stage3Enabled == 1) percentageElectro += Settings.stage3Power;
					if(Settings.stage4Enabled == 1) percentageElectro += Settings.stage4Power;
					if(Settings.totalHeaterPower / 100.0F != 0.0F) percentageElectro = (int) (percentageElectro / (Settings.totalHeaterPower / 100.0F));
				}
				if((Settings.heaterType == 3 || Settings.heaterType == 5) && Settings.totalHeaterPower == 0) {
					percentageElectro = (int) (Settings.electricHeaterLevel * (Settings.stage1Power / 255.0F));
					if(Settings.stage2Enabled == 1) percentageElectro += Settings.stage2Power;
					if(Settings.stage3Enabled == 1) percentageElectro += Settings.stage3Power;
					if(Settings.stage4Enabled == 1) percentageElectro += Settings.stage4Power;
					if(((float) Settings.stage1Power + Settings.stage2Power + Settings.stage3Power + Settings.stage4Power) / 100.0F != 0.0F) percentageElectro = (int) (percentageElectro / (((float) Settings.stage1Power + Settings.stage2Power + Settings.stage3Power + Settings.stage4Power) / 100.0F));
				}
				
				text_view_status.setText("Нагрев электричеством: " + String.valueOf(percentageElectro) + "%");
				appendSensors(text_view_status);
				break;
			case 4: 
				text_view_status.setText("Нагрев рециркуляцией");
				appendSensors(text_view_status);
				break;
			case 5: 
				text_view_status.setText("Нагрев рекуперацией");
				appendSensors(text_view_status);
				break;
			case 6:
				text_view_status.setText("Охлаждение водой или ККБ");
				appendSensors(text_view_status);
				break;
			case 7: 
				text_view_status.setText("Охлаждение рециркуляцией");
				appendSensors(text_view_status);
				break;
			case 8: 
				text_view_status.setText("Продувка: " + String.valueOf(Settings.purgeTime));
				skoroplus.setEnabled(false);
				skorominus.setEnabled(false);
				tempplus.setEnabled(false);
				tempminus.setEnabled(false);
				break;
			case 9: 
				text_view_status.setText("Разморозка рекуператора");
				appendSensors(text_view_status);
				break;
				default: break;
			} 
	   	} 
	   	if(currentScreen == 3) {// Дежурный режим работы
			if(Settings.heaterType != 2 && Settings.heaterType != 3) text_view_status.setText("Дежурный режим" + "\n" + "Температура воды: " + String.valueOf(Settings.waterTemperatureRaw - 30) + "°C" + "\n" + "Клапан: " + String.valueOf(Settings.valvePosition * 100 / 255) + "%");
			else text_view_status.setText("Выключено");
			if (Settings.state == 1) 	{
				if(Settings.heaterType == 1 || Settings.heaterType == 4 || Settings.heaterType == 5) text_view_status.setText("Прогрев: " + String.valueOf(Settings.warmupTime) + " сек" + "\n"	+ "Заданная темп-ра: " + String.valueOf(Settings.waterSetpointRaw - 30) + "°C" + "\n" + "Температура воды: " + String.valueOf(Settings.waterTemperatureRaw - 30) + "°C" + "\n" + "Клапан: " + String.valueOf(Settings.valvePosition * 100 / 255) + "%");
				if(Settings.heaterType == 2 || Settings.heaterType == 3) text_view_status.setText("Прогрев: " + String.valueOf(Settings.warmupTime));
			}
		  }
	   	switch(currentScreen) {
		case 2:
			switch(Settings.state) {
			case 10: text_view_status.setText("Авария!" + "\n" + "Угроза замора-" + "\n" + "живания по " + "\n" + "обратной воде!");
			break;
			case 11: text_view_status.setText("Авария!" + "\n" + "Угроза замора-" + "\n" + "живания по " + "\n" + "воздуху!");
			break;
			case 12: text_view_status.setText("Авария!" + "\n" + "Угроза замора-" + "\n" + "живания по " + "\n" + "термостату!");
			break;
			case 13: text_view_status.setText("Авария!" + "\n" + "Защита" + "\n" + "двигателя" + "\n" + "по току!");
			break;
			case 14: text_view_status.setText("Авария!" + "\n" + "Защита" + "\n" + "двигателя" + "\n" + "по току!" + "\n" + "(Выход 1)");
			break;
			case 15: text_view_status.setText("Авария!" + "\n" + "Защита" + "\n" + "двигателя" + "\n" + "по току!" + "\n" + "(Выход 2)");
			break;
			case 16: text_view_status.setText("Авария!" + "\n" + "Защита" + "\n" + "двигателя" + "\n" + "по току!" + "\n" + "(Выход 3)");
			break;
			case 17: text_view_status.setText("Авария!" + "\n" + "Перекос фаз" + "\n" + "двигателя!");
			break;
			case 18: text_view_status.setText("Авария!" + "\n" + "Обрыв датчика 1" + "\n" + "(датчик канала)!");
			break;
			case 19: text_view_status.setText("Авария!" + "\n" + "Обрыв датчика 2" + "\n" + "(обратн. воды)!");
            break;
			case 20: text_view_status.setText("Авария!" + "\n" + "Обрыв датчика 3!");
            break;
			case 21: text_view_status.setText("Авария!" + "\n" + "Обрыв датчика 4!");
            break;
			case 22: text_view_status.setText("Авария!" + "\n" + "Вентилятора!");
            break;
			case 23: text_view_status.setText("Авария!" + "\n" + "Фильтра!");
            break;
			case 24: text_view_status.setText("Авария!" + "\n" + "Компрессора!");
            break;
			case 25: text_view_status.setText("Авария!" + "\n" + "Пожар!");
            break;
			case 26: text_view_status.setText("Авария!" + "\n" + "Перегрев" + "\n" + "калорифера!");
            break;
			case 27: text_view_status.setText("Авария!" + "\n" + "Демо режим" + "\n" + "закончен!");
            break;
			case 28: text_view_status.setText("Авария!" + "\n" + "Защита тиристо-" + "\n" + "ров по току!");
            break;
			case 29: text_view_status.setText("Авария!" + "\n" + "Насоса!");
            break;
			}
			break;
		default: break;
		} 
	   	TextView text_view_Time = (TextView) findViewById(R.id.vremya);
	   	text_view_Time.setText(twoDigits(Settings.savedHour) + ":" + twoDigits(Settings.savedMinute));
	   	TextView text_view_Date = (TextView) findViewById(R.id.data);
	   	text_view_Date.setText(getDayName(Settings.savedWeekday).substring(0, 2) + " " + Settings.savedDay);
	}

	   // Датчики, общие для режимов 3-7 и 9
	   private void appendSensors(TextView text_view_status) {
			if(Settings.roomTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура канала: " + String.valueOf(Settings.channelTemperature) + "°C");
			if(Settings.heaterType == 1 || Settings.heaterType == 4 || Settings.heaterType == 5) text_view_status.setText(text_view_status.getText() + "\n" + "Температура воды: " + String.valueOf(Settings.waterTemperatureRaw - 30) + "°C");
			if(Settings.outdoorTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура снаружи: " + String.valueOf(Settings.outdoorTemperature) + "°C");
			if(Settings.humidity < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Влажность: " + String.valueOf(Settings.humidity) + "%");
			if(Settings.recuperatorTemperature < 255) text_view_status.setText(text_view_status.getText() + "\n" + "Температура рекуператора: " + String.valueOf(Settings.recuperatorTemperature) + "°C");
			appendOutputs(text_view_status);
	   }

	   // Выходы в режиме рециркуляции (3) и рекуперации (4)
	   private void appendOutputs(TextView text_view_status) {
			if(Settings.output1Mode == 3) text_view_status.setText(text_view_status.getText() + "\n" + "Рециркуляция: " + String.valueOf(Settings.output1Level * 100 / 255) + "%" );
			if(Settings.output2Mode == 3) text_view_status.setText(text_view_status.getText() + "\n" + "Рециркуляция: " + String.valueOf(Settings.output2Level * 100 / 255) + "%" );
			if(Settings.output3Mode == 3) text_view_status.setText(text_view_status.getText() + "\n" + "Рециркуляция: " + String.valueOf(Settings.output3Level * 100 / 255) + "%" );
			if(Settings.output4Mode == 3) text_view_status.setText(text_view_status.getText() + "\n" + "Рециркуляция: " + String.valueOf(Settings.output4Level * 100 / 255) + "%" );
			if(Settings.output1Mode == 4) text_view_status.setText(text_view_status.getText() + "\n" + "Рекуперация: " + String.valueOf(Settings.output1Level * 100 / 255) + "%" );
			if(Settings.output2Mode == 4) text_view_status.setText(text_view_status.getText() + "\n" + "Рекуперация: " + String.valueOf(Settings.output2Level * 100 / 255) + "%" );
			if(Settings.output3Mode == 4) text_view_status.setText(text_view_status.getText() + "\n" + "Рекуперация: " + String.valueOf(Settings.output3Level * 100 / 255) + "%" );
			if(Settings.output4Mode == 4) text_view_status.setText(text_view_status.getText() + "\n" + "Рекуперация: " + String.valueOf(Settings.output4Level * 100 / 255) + "%" );
	   }
	
	   @Override
	   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		   switch (requestCode) {
			case 230:
				if (grantResults.length == 1) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (!phoneNumber.isEmpty()) {
							String uri = "tel:" + phoneNumber; 
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
							startActivity(intent);
						}
					}
				}
				break;
			}
	   }
	
	String twoDigits(int number) { return  number>=10?String.valueOf(number):"0"+ number; }

		
   public void setPoloska(int poloska) {
	   if(poloska >= 10) setVentAnimation(poloska);
	   FrameLayout loyaut_poloska = (FrameLayout)findViewById(R.id.poloski);
		   if (Settings.fanSpeedControl != 0) {
			   if(poloska >= 10) setVentAnimation(poloska);
			switch (poloska) {
		        case  0: loyaut_poloska.setBackgroundResource(R.color.TRANSPARENT); break;
		        case 10: loyaut_poloska.setBackgroundResource(R.drawable.poloska_10); break;
		        case 20: loyaut_poloska.setBackgroundResource(R.drawable.poloska_20); break;
		        case 30: loyaut_poloska.setBackgroundResource(R.drawable.poloska_30); break;
		        case 40: loyaut_poloska.setBackgroundResource(R.drawable.poloska_40); break;
		        case 50: loyaut_poloska.setBackgroundResource(R.drawable.poloska_50); break;
		        case 60: loyaut_poloska.setBackgroundResource(R.drawable.poloska_60); break;
		        case 70: loyaut_poloska.setBackgroundResource(R.drawable.poloska_70); break;
		        case 80: loyaut_poloska.setBackgroundResource(R.drawable.poloska_80); break;
		        case 90: loyaut_poloska.setBackgroundResource(R.drawable.poloska_90); break;
		        case 100: loyaut_poloska.setBackgroundResource(R.drawable.poloska_100); break;
		       } 
		   }else	 {
		  	loyaut_poloska.setBackgroundResource(R.color.TRANSPARENT);}
}

	   public void stopLedBlink() {
		   View svd = findViewById(R.id.svd);
		   svd.setBackgroundResource(R.anim.miganie_led);
		   ledAnimation = (AnimationDrawable) svd.getBackground();
		   ledAnimation.stop();
	   }
	
	   public void stopVentAnimation() {
		   View vent = findViewById(R.id.vent);
		   vent.clearAnimation();
		   vent.setBackgroundColor(0);
	   }
	
	   public void startLedBlink() {
		   View svd = findViewById(R.id.svd);
		   svd.setBackgroundResource(R.anim.miganie_led);
		   ledAnimation = (AnimationDrawable) svd.getBackground();
		   ledAnimation.start();
	   }
	
	   public void startRedLedBlink() {
		   View svd = findViewById(R.id.svd);
		   svd.setBackgroundResource(R.anim.miganie_red_led);
		   ledAnimation = (AnimationDrawable) svd.getBackground();
		   ledAnimation.start();
	   }
	
	public void setVentAnimation(int poloska) {
		View vent = findViewById(R.id.vent);
		boolean isDefaultDelay = false;
		switch (poloska) {
			case 10: if(ventAnimation != null) ventAnimation.setDuration(2300); break;
			case 20: if(ventAnimation != null) ventAnimation.setDuration(1900); break;
			case 30: if(ventAnimation != null) ventAnimation.setDuration(1500); break;
			case 40: if(ventAnimation != null) ventAnimation.setDuration(1100); break;
			case 50: if(ventAnimation != null) ventAnimation.setDuration(1000); break;
			case 60: if(ventAnimation != null) ventAnimation.setDuration(900); break;
			case 70: if(ventAnimation != null) ventAnimation.setDuration(850); break;
			case 80: if(ventAnimation != null) ventAnimation.setDuration(800); break;
			case 90: if(ventAnimation != null) ventAnimation.setDuration(750); break;
			case 100: if(ventAnimation != null) ventAnimation.setDuration(700); break;
			default: isDefaultDelay = true; break;
		}
		if(isDefaultDelay == false) {
			vent.setBackgroundResource(R.drawable.vent1_1);
			if(ventAnimation == null) ventAnimation = AnimationUtils.loadAnimation(this, R.anim.myrotate);
				vent.startAnimation(ventAnimation);
			}
	} 
}
