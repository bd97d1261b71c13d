/*
 * On a long press, raises the minute, shows it and posts a TaskMinuteUpHoldRepeat 180 ms later,
 * which steps again while the view stays pressed; it returns true to consume the press.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class TaskMinuteUpHoldListener implements View.OnLongClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

TaskMinuteUpHoldListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
{
	this.control = control;
	this.model = model;
	this.valueView = valueView;
}

public boolean onLongClick(View v)
{
	model.incrementMinute();
	valueView.setText(model.formatMinute());
	valueView.postDelayed(new TaskMinuteUpHoldRepeat(this, v), 180);
	return true;
}
}
