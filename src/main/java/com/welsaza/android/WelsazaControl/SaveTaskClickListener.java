/*
 * Validates and saves one timer task from the edit dialog. The checkboxes are copied into
 * scheduleSetting first. Then the time must not clash with another task, at least one action must
 * be enabled, and the day must have enough free slots. The four numbers are parsed and
 * range-checked in order, and the first failing check shows a toast and leaves the dialog open.
 * Only when every check passes are the values written, the task added to the selected day if it
 * was new, and the result copied back into originalScheduleSetting before the schedule, list and
 * dialog are updated.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

	class SaveTaskClickListener
	implements View.OnClickListener
	{
		final WelsazaControl control;
		private final EditText editTextMaxRecirc;
		private final EditText editTextMinRecirc;
		private final CheckBox checkBoxPriority;
		private final CheckBox checkBoxPowerOn;
		private final CheckBox checkBoxPowerOff;
		private final CheckBox checkBoxTemperatureLimit;
		private final CheckBox checkBoxSpeedLimit;
		private final CheckBox checkBoxMaxRecirc;
		private final CheckBox checkBoxMinRecirc;
		private final EditText editTextTemperatureLimit;
		private final EditText editTextSpeedValue;
		private final ScheduleSettings scheduleSetting;
		/**
		 * If a day list already holds this object, the edit is applied to it through copyFrom
		 * instead of adding scheduleSetting.
		 */
		private final ScheduleSettings originalScheduleSetting;

		SaveTaskClickListener(
				WelsazaControl electrotestcontrol,
				ScheduleSettings scheduleSetting,
				
				CheckBox checkBoxPowerOn,
				CheckBox checkBoxPowerOff,

				CheckBox checkBoxTemperatureLimit,
				CheckBox checkBoxSpeedLimit,
				
				CheckBox checkBoxMaxRecirc,
				CheckBox checkBoxMinRecirc,
				
				CheckBox checkBoxPriority,
				ScheduleSettings originalScheduleSetting,
				
				EditText editTextTemperatureLimit,
				EditText editTextSpeedValue,
				
				EditText editTextMaxRecirc,
				EditText editTextMinRecirc)
		{
			control = electrotestcontrol;
			this.scheduleSetting = scheduleSetting;
			
			this.checkBoxPowerOn = checkBoxPowerOn;
			this.checkBoxPowerOff = checkBoxPowerOff;
			
			this.checkBoxTemperatureLimit = checkBoxTemperatureLimit;
			this.checkBoxSpeedLimit = checkBoxSpeedLimit;
			
			this.checkBoxMaxRecirc = checkBoxMaxRecirc;
			this.checkBoxMinRecirc = checkBoxMinRecirc;
			
			this.checkBoxPriority = checkBoxPriority;
			this.originalScheduleSetting = originalScheduleSetting;

			this.editTextTemperatureLimit = editTextTemperatureLimit;
			this.editTextSpeedValue = editTextSpeedValue;
			
			this.editTextMaxRecirc = editTextMaxRecirc;
			this.editTextMinRecirc = editTextMinRecirc;
		}

		public void onClick(View v)
		{
			
			// Flags are written before any check, so scheduleSetting keeps them even when the save
			// is refused.
			scheduleSetting.setPowerOnFlag(checkBoxPowerOn.isChecked());
			scheduleSetting.setPowerOffFlag(checkBoxPowerOff.isChecked());
			
			scheduleSetting.setTemperatureFlag(checkBoxTemperatureLimit.isChecked());
			scheduleSetting.setSpeedFlag(checkBoxSpeedLimit.isChecked());
			
			scheduleSetting.setMaxRecircFlag(checkBoxMaxRecirc.isChecked());
			scheduleSetting.setMinRecircFlag(checkBoxMinRecirc.isChecked());
			
			scheduleSetting.setPriorityFlag(checkBoxPriority.isChecked());
			
			if (!WeekSchedule.hasSameTime(control.selectedDay, scheduleSetting, originalScheduleSetting))
			{
				// A task with no enabled action is refused before slots are counted.
				if (scheduleSetting.countEnabledFlags() != 0)
				{
					// The original's own flags count as free. For example, 2 free slots and an
					// original with 1 flag allow up to 3 flags, but 4 are refused.
					if ((WeekSchedule.freeSlots(control.selectedDay) + originalScheduleSetting.countEnabledFlags()) >= scheduleSetting.countEnabledFlags())
					{
						int temp = -1;
						int speed = -1;
						int maxRecirc = -1;
						int minRecirc = -1;
						// Fields are parsed in this order; the first bad number leaves that value
						// and every later one at -1, which the range checks then reject.
						try
						{
							temp = Integer.parseInt(editTextTemperatureLimit.getText().toString());
							
							speed = Integer.parseInt(editTextSpeedValue.getText().toString());
							
							maxRecirc = Integer.parseInt(editTextMaxRecirc.getText().toString());
							minRecirc = Integer.parseInt(editTextMinRecirc.getText().toString());
						}catch(Exception exception)
						{
						}
						// The upper temperature limit is maxSetpointRaw minus 30, capped at 150;
						// for example, 200 gives 150 and 120 gives 90.
						int bottomTemp = Settings.maxSetpointRaw - 30;
						if (bottomTemp > 150) 
							bottomTemp = 150;
						if ((temp > bottomTemp) || (temp < 5) || (temp == -1))
						{
							Toast.makeText(control.getBaseContext(), "Значение температуры должно быть в пределах от 5 до " + bottomTemp, Toast.LENGTH_LONG).show();
						}
						else
						{
							int speedBottom = Settings.minFanSpeed;
							// The lower speed bound is minFanSpeed but never below 10; the upper
							// bound is fixed at 100.
							if (speedBottom < 10) speedBottom = 10;
							if ((speed > 100) || (speed < speedBottom) || (speed == -1))
							{
								Toast.makeText(control.getBaseContext(), "Значение скорости должно быть в пределах от " + speedBottom + " до " + 100, Toast.LENGTH_LONG).show();
							}
							else
							{
								if ((maxRecirc > 100) || (maxRecirc < 0) || (maxRecirc == -1))
								{
									Toast.makeText(control.getBaseContext(), "Значение рециркуляции max" + " должно быть в пределах от " + 0 + " до " + 100, Toast.LENGTH_LONG).show();
								}
								else
								{
									if ((minRecirc > 100) || (minRecirc < 0) || (minRecirc == -1))
									{
										Toast.makeText(control.getBaseContext(), "Значение рециркуляции min" + " должно быть в пределах от " + 0 + " до " + 100, Toast.LENGTH_LONG).show();		
									}
									else
									{
										// Max must exceed min by at least 10: max 60 with min 50
										// passes, but min 51 is refused.
										if (maxRecirc - 10 < minRecirc)
										{
											Toast.makeText(control.getBaseContext(), "Значение рециркуляции max должно быть больше рециркуляции min на 10%", Toast.LENGTH_LONG).show();
										} 
										else
										{
											scheduleSetting.setTemperatureLimit(temp);
											scheduleSetting.setSpeedValue(speed);
											
											scheduleSetting.setMaxRecirc(maxRecirc);
											scheduleSetting.setMinRecirc(minRecirc);
											
											// selectedDay 1 to 7 picks the list, and contains
											// compares with equals. Any other day value adds
											// nothing, but the steps below still run.
											if (control.selectedDay == 1)
											{
												if (!WeekSchedule.day1.contains(originalScheduleSetting))
												{
													WeekSchedule.day1.add(scheduleSetting);
												}
											}
											if (control.selectedDay == 2)
											{
												if (!WeekSchedule.day2.contains(originalScheduleSetting))
												{
													WeekSchedule.day2.add(scheduleSetting);
												}
											}
											if (control.selectedDay == 3)
											{
												if (!WeekSchedule.day3.contains(originalScheduleSetting))
												{
													WeekSchedule.day3.add(scheduleSetting);
												}
											}
											
											if (control.selectedDay == 4)
											{
												if (!WeekSchedule.day4.contains(originalScheduleSetting))
												{
													WeekSchedule.day4.add(scheduleSetting);
												}
											}
											if (control.selectedDay == 5)
											{
												if (!WeekSchedule.day5.contains(originalScheduleSetting))
												{
													WeekSchedule.day5.add(scheduleSetting);
												}
											}
											if (control.selectedDay == 6)
											{
												if (!WeekSchedule.day6.contains(originalScheduleSetting))
												{
													WeekSchedule.day6.add(scheduleSetting);
												}
											}

											if (control.selectedDay == 7)
											{
												if (!WeekSchedule.day7.contains(originalScheduleSetting))
												{
													WeekSchedule.day7.add(scheduleSetting);
												}
											}
											// Copying back makes originalScheduleSetting match the
											// saved values, which updates the task in place when
											// it is the listed object.
											originalScheduleSetting.copyFrom(scheduleSetting);
											// Runs after the list change so update(), the redrawn
											// timer list and the closed dialog all reflect the
											// saved task.
											WeekSchedule.update();
											control.showTimerList();
											control.editTimerDialog.cancel();
										}
									}
								}
							}
						}
					} 
					else
					{
						Toast.makeText(control.getBaseContext(), "Память заданий для этого дня недели закончилась.\nУменьшите колличество действий или удалите задания.", Toast.LENGTH_LONG).show();
					}
				} 
				else
				{
					Toast.makeText(control.getBaseContext(), "Нужно выбрать хотя бы одно действие.", Toast.LENGTH_LONG).show();
				}
			} 
			else
			{
				Toast.makeText(control.getBaseContext(), "Задание с таким временем уже есть.", Toast.LENGTH_LONG).show();
			}
		}
	}
