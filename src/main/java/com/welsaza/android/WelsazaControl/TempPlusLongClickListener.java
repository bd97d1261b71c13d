/*
 * On a long press, sets tempPlusLock to 1 and starts a background thread that raises the setpoint
 * while the button stays pressed; it returns false.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TempPlusLongClickListener implements View.OnLongClickListener
{
final WelsazaControl control;

TempPlusLongClickListener(WelsazaControl control)
{
	this.control = control;
}

public boolean onLongClick(View v)
{
	WelsazaControl.tempPlusLock = 1;
	new Thread(new TempPlusRepeater(this)).start();
	return false;
}
}
