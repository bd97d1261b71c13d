/*
 * On a long press, sets skorPlusLock to 1 and starts a background thread that raises the fan speed
 * while the button stays pressed; it returns false.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class SpeedPlusLongClickListener implements View.OnLongClickListener
{
final WelsazaControl control;

SpeedPlusLongClickListener(WelsazaControl control)
{
	this.control = control;
}

public boolean onLongClick(View v)
{
	WelsazaControl.skorPlusLock = 1;
	new Thread(new SpeedPlusRepeater(this)).start();
	return false;
}
}
