/*
 * On a click, lowers the minute in the shared ScheduleSettings model and writes the model's
 * formatted minute into the given TextView.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskMinuteDownClickListener implements View.OnClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskMinuteDownClickListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public void onClick(View v)
{
	model.decrementMinute();
	valueView.setText(model.formatMinute());
}
}
