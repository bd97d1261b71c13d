/*
 * A long press on the day-down control steps the day back, redisplays it, and schedules
 * DayDownHoldRepeat to fire after 180 ms.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayDownHoldListener implements View.OnLongClickListener {
	final SetTimeDialog owner;

	DayDownHoldListener(SetTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(final View v) {
		owner.decrementDay();
		owner.dayView.setText(String.valueOf(Settings.day));
		owner.dayView.postDelayed(new DayDownHoldRepeat(this, v), 180);
		return true;
	}
}
