/*
 * Cancels control.deleteDialog on click, so that field must still be non-null;
 * DeleteDialogDismissListener resets it after dismissal.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

	class DialogCloseClickListener
		implements View.OnClickListener
	{

		final WelsazaControl control;

		DialogCloseClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onClick(View v)
		{
			control.deleteDialog.cancel();
		}
	}
