/*
 * Spinner listener whose two callbacks have empty bodies, so choosing an item or losing the
 * selection changes nothing through this class.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.AdapterView;

	class SecuritySelectedListener
	implements AdapterView.OnItemSelectedListener
	{

		final WelsazaControl control;

		SecuritySelectedListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onItemSelected(AdapterView adapterview, View view, int i, long l)
		{
		}

		public void onNothingSelected(AdapterView adapterview)
		{
		}
	}
