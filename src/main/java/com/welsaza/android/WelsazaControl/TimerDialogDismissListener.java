/*
 * When the timer edit dialog closes, shows the timer list again and sets control.editTimerDialog
 * to null.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

class TimerDialogDismissListener implements DialogInterface.OnDismissListener
{
final WelsazaControl control;

TimerDialogDismissListener(WelsazaControl control)
{
	this.control = control;
}

public void onDismiss(DialogInterface dialog)
{
	control.showTimerList();
	control.editTimerDialog = null;
}
}
