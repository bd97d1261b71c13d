/*
 * Opens the edit dialog for the tapped timer. The adapter's items must be ScheduleSettings, since
 * the item at pos is cast to that type.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.AdapterView;

	class TimerItemClickListener implements AdapterView.OnItemClickListener {
		final WelsazaControl control;

		TimerItemClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onItemClick(AdapterView parent, View view, int pos, long id)
		{
			control.showTimerEditDialog((ScheduleSettings) parent.getAdapter().getItem(pos));
		}
	}
