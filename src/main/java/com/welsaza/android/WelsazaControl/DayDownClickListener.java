/*
 * A single tap on the day-down control steps the dialog's day back once and redisplays it.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayDownClickListener implements View.OnClickListener {
	final SetTimeDialog owner;

	DayDownClickListener(SetTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.decrementDay();
		owner.dayView.setText(String.valueOf(Settings.day));
	}
}
