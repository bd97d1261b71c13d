/*
 * Each click flips the task's priority mode, then writes priorityName() into the given label, so
 * the label shows the mode after the toggle.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

//	Toggle priority button		

	class PriorityClickListener
	implements View.OnClickListener
	{
		final WelsazaControl control;
		private final ScheduleSettings task;
		private final TextView display;

		PriorityClickListener(WelsazaControl electrotestcontrol, ScheduleSettings task, TextView display)
		{
			control = electrotestcontrol;
			this.task = task;
			this.display = display;
		}

		public void onClick(View v)
		{
			task.togglePriorityMode();
			display.setText(task.priorityName());
		}
	}
