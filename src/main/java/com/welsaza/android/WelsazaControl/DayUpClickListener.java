/*
 * A single tap on the day-up control advances the day, wrapping to 1 past month end, and
 * redisplays it.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayUpClickListener implements View.OnClickListener {
	final SetTimeDialog owner;

	DayUpClickListener(SetTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.incrementDay();
		owner.dayView.setText(String.valueOf(Settings.day));
	}
}
