package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

//	Toggle priority button		

	class ClickUpdateListener
	implements View.OnClickListener
	{
		final WelsazaControl control;
		private final ScheduleSettings axis;
		private final TextView display;

		ClickUpdateListener(WelsazaControl electrotestcontrol, ScheduleSettings axis, TextView display)
		{
			control = electrotestcontrol;
			this.axis = axis;
			this.display = display;
		}

		/**
		 * Each click flips the priority mode and shows the new name at once, so label and state
		 * stay in step.
		 */
		public void onClick(View v)
		{
			axis.togglePriorityMode();
			display.setText(axis.priorityName());
		}
	}
