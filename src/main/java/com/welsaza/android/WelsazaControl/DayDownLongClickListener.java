package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayDownLongClickListener implements View.OnLongClickListener {
	final SetTimeDialog owner;

	DayDownLongClickListener(SetTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(final View v) {
		owner.decrementDay();
		owner.dayView.setText(String.valueOf(Settings.day));
		owner.dayView.postDelayed(new RepeatPressRunnable(this, v), 180);
		// Returning true consumes the long press, so no click follows on release.
		return true;
	}
}
