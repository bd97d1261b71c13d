/*
 * While the button stays pressed, this re-enters the long-press handler, which steps the day and
 * posts this again, repeating until release.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayDownHoldRepeat implements Runnable {
	private final View view;
	final DayDownHoldListener listener;

	DayDownHoldRepeat(DayDownHoldListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		if (view.isPressed()) {
		listener.onLongClick(view);
		}
	}
}
