/*
 * On a click, raises the hour in the shared ScheduleSettings model and writes the model's
 * formatted hour into the given TextView.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskHourUpClickListener implements View.OnClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskHourUpClickListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public void onClick(View v)
{
	model.incrementHour();
	valueView.setText(model.formatHour());
}
}
