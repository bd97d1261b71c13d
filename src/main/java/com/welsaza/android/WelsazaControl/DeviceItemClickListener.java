package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

	class DeviceItemClickListener implements AdapterView.OnItemClickListener {
		final WelsazaControl control;

		DeviceItemClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onItemClick(AdapterView parent, View view, int pos, long id)
		{
			// List items must be ScheduleSettings; any other item type throws ClassCastException
			// here.
			ScheduleSettings scheduleSetting = ((ScheduleSettings)((Adapter)parent.getAdapter()).getItem(pos));
			control.showTimerEditDialog(scheduleSetting);
		}
	}
