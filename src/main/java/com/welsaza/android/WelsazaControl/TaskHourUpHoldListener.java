/*
 * On a long press, raises the hour, shows it and posts a TaskHourUpHoldRepeat 180 ms later, which
 * steps again while the view stays pressed; it returns true to consume the press.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskHourUpHoldListener implements View.OnLongClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskHourUpHoldListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public boolean onLongClick(View v)
{
	model.incrementHour();
	valueView.setText(model.formatHour());
	valueView.postDelayed(new TaskHourUpHoldRepeat(this, v), 180);
	return true;
}
}
