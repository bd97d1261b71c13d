/*
 * On a long press, lowers the hour, shows it and posts a TaskHourDownHoldRepeat 180 ms later,
 * which steps again while the view stays pressed; it returns true to consume the press.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskHourDownHoldListener implements View.OnLongClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskHourDownHoldListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public boolean onLongClick(View v)
{
	model.decrementHour();
	valueView.setText(model.formatHour());
	valueView.postDelayed(new TaskHourDownHoldRepeat(this, v), 180);
	return true;
}
}
