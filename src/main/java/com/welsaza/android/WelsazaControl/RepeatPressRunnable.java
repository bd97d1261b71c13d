package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Repeats the long-press step only while the view is still pressed; once it is released, the chain
 * ends.
 */
class RepeatPressRunnable implements Runnable {
	private final View view;
	final DayDownLongClickListener listener;

	RepeatPressRunnable(DayDownLongClickListener listener, View view) {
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
