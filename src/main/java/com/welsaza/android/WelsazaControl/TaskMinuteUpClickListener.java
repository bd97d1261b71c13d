/*
 * On a click, raises the minute in the shared ScheduleSettings model and writes the model's
 * formatted minute into the given TextView.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskMinuteUpClickListener implements View.OnClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskMinuteUpClickListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public void onClick(View v)
{
	model.incrementMinute();
	valueView.setText(model.formatMinute());
}
}
