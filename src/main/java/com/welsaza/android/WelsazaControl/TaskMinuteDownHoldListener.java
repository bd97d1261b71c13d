/*
 * A long press on a task's minute-down control lowers its minute once and shows it, then
 * TaskMinuteDownHoldRepeat is queued for 180 ms later to continue the repeat.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskMinuteDownHoldListener implements View.OnLongClickListener
	{
		final WelsazaControl control;
		private final ScheduleSettings task;
		private final TextView display;

		TaskMinuteDownHoldListener(WelsazaControl electrotestcontrol, ScheduleSettings task, TextView display)
		{
			control = electrotestcontrol;
			this.task = task;
			this.display = display;
		}

		public boolean onLongClick(View v)
		{
			task.decrementMinute();
			display.setText(task.formatMinute());
			// Repeats go through TaskMinuteDownHoldRepeat, which stops the chain once the view is
			// released.
			display.postDelayed(new TaskMinuteDownHoldRepeat(this, v), 180L);
			// Returning true consumes the long press, so no click follows on release to lower the
			// minute once more.
			return true;
		}
		
	}
