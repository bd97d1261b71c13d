/*
 * Removes the given task from the selected day's list, then updates the schedule, redraws the
 * timer list and closes the edit dialog.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

	class TaskRemoveClickListener
		implements View.OnClickListener
	{
		final WelsazaControl control;
		private final ScheduleSettings scheduleSetting;

		TaskRemoveClickListener(WelsazaControl electrotestcontrol, ScheduleSettings scheduleSetting)
		{
			control = electrotestcontrol;
			this.scheduleSetting = scheduleSetting;
		}

		public void onClick(View v)
		{
			// Only days 1 to 7 map to a list, and remove drops the first element equal to the
			// task. Any other day skips removal but still refreshes and closes.
			if (control.selectedDay == 1)
			{
				WeekSchedule.day1.remove(scheduleSetting);
			}
			if (control.selectedDay == 2)
			{
				WeekSchedule.day2.remove(scheduleSetting);
			}
			if (control.selectedDay == 3)
			{
				WeekSchedule.day3.remove(scheduleSetting);
			}
			if (control.selectedDay == 4)
			{
				WeekSchedule.day4.remove(scheduleSetting);
			}
			if (control.selectedDay == 5)
			{
				WeekSchedule.day5.remove(scheduleSetting);
			}
			if (control.selectedDay == 6)
			{
				WeekSchedule.day6.remove(scheduleSetting);
			}
			if (control.selectedDay == 7)
			{
				WeekSchedule.day7.remove(scheduleSetting);
			}
			WeekSchedule.update();
			control.showTimerList();
			control.editTimerDialog.cancel();
		}
	}
