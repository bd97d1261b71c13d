/*
 * Applies the same rule as CheckBoxPairListener: when a click leaves both boxes checked,
 * otherCheckBox is unchecked, so checkBox wins. If either box is clear, nothing happens.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.CheckBox;

	class CheckBoxUncheckListener
	implements View.OnClickListener
	{
		final WelsazaControl control;
		private final CheckBox checkBox;
		private final CheckBox otherCheckBox;

		CheckBoxUncheckListener(WelsazaControl electrotestcontrol, CheckBox checkBox, CheckBox otherCheckBox)
		{
			control = electrotestcontrol;
			this.checkBox = checkBox;
			this.otherCheckBox = otherCheckBox;
		}

		public void onClick(View v)
		{
			if (checkBox.isChecked() && otherCheckBox.isChecked())
			{
				otherCheckBox.setChecked(false);
			}
		}
	}
