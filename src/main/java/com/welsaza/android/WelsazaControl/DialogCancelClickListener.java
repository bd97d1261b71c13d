/*
 * Click handler that only calls cancel() on the dialog given at construction;
 * DialogConfirmClickListener does the same after setting its flag.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.view.View;

	/**
	 * Closes the dialog without setting Settings.dialogConfirmed.
	 */
	class DialogCancelClickListener
		implements View.OnClickListener
	{
		final WelsazaControl control;
		private final Dialog dialog;

		DialogCancelClickListener(WelsazaControl electrotestcontrol, Dialog dialog)
		{
			control = electrotestcontrol;
			this.dialog = dialog;
		}

		public void onClick(View v)
		{
			dialog.cancel();
		}
	}
