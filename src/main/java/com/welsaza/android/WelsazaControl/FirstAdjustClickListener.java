package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

/**
 * A single tap raises the hour by one and shows the new value.
 */
class FirstAdjustClickListener implements View.OnClickListener
{
private final ScheduleSettings model;
private final TextView valueView;
final WelsazaControl control;

FirstAdjustClickListener(WelsazaControl control, ScheduleSettings model, TextView valueView)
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
