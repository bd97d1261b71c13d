/*
 * On a long press, sets skorMinusLock to 1 and starts a background thread that lowers the fan
 * speed while the button stays pressed; it returns false.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class SpeedMinusLongClickListener implements View.OnLongClickListener
{
final WelsazaControl control;

SpeedMinusLongClickListener(WelsazaControl control)
{
	this.control = control;
}

public boolean onLongClick(View v)
{
	WelsazaControl.skorMinusLock = 1;
	new Thread(new SpeedMinusRepeater(this)).start();
	return false;
}
}
