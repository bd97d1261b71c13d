/*
 * Click handler that stops two checkboxes from both being checked: when a click leaves both set,
 * otherCheckBox is cleared. Covering both directions takes a second listener with the boxes
 * swapped.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.CheckBox;

	class CheckBoxPairListener
	implements View.OnClickListener
	{
		final WelsazaControl control;
		private final CheckBox checkBox;
		private final CheckBox otherCheckBox;

		CheckBoxPairListener(WelsazaControl electrotestcontrol, CheckBox checkbox, CheckBox checkbox1)
		{
			control = electrotestcontrol;
			checkBox = checkbox;
			otherCheckBox = checkbox1;
		}

		public void onClick(View view)
		{
			if (checkBox.isChecked() && otherCheckBox.isChecked())
			{
				otherCheckBox.setChecked(false);
			}
		}
	}
