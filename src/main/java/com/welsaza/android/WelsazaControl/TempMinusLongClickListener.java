/*
 * On a long press, sets tempMinusLock to 1 and starts a background thread that lowers the setpoint
 * while the button stays pressed; it returns false.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TempMinusLongClickListener implements View.OnLongClickListener
{
final WelsazaControl control;

TempMinusLongClickListener(WelsazaControl control)
{
	this.control = control;
}

public boolean onLongClick(View v)
{
	WelsazaControl.tempMinusLock = 1;
	new Thread(new TempMinusRepeater(this)).start();
	return false;
}
}
