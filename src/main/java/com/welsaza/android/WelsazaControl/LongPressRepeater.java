package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

/**
 * Long press steps the minute down once, then repeats every 180 ms while the view stays pressed.
 */
class LongPressRepeater implements View.OnLongClickListener
	{
		final WelsazaControl control;
		private final ScheduleSettings axis;
		private final TextView display;

		LongPressRepeater(WelsazaControl electrotestcontrol, ScheduleSettings axis, TextView display)
		{
			control = electrotestcontrol;
			this.axis = axis;
			this.display = display;
		}

		public boolean onLongClick(View v)
		{
			axis.decrementMinute();
			display.setText(axis.formatMinute());
			// Repeats go through PressCheckRunnable, which stops the chain once the view is
			// released.
			display.postDelayed(new PressCheckRunnable(this, v), 180L);
			return true;
		}
		
	}
