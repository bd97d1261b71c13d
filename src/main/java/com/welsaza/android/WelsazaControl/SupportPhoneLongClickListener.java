/*
 * Opens the support phone dialog with the static appContext. Returning false leaves the long press
 * unconsumed, so a click may still follow on release.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

	class SupportPhoneLongClickListener
	implements View.OnLongClickListener
	{

		final WelsazaControl control;

		SupportPhoneLongClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public boolean onLongClick(View view)
		{
			new SupportPhoneDialog(WelsazaControl.appContext).show();
			return false;
		}
	}
