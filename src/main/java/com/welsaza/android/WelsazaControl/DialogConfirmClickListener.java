/*
 * Sets the static Settings.dialogConfirmed before cancelling, so the flag is already true when the
 * dialog's cancel and dismiss callbacks run.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.view.View;

	class DialogConfirmClickListener
		implements View.OnClickListener
	{
		final WelsazaControl control;
		private final Dialog dialog;

		DialogConfirmClickListener(WelsazaControl electrotestcontrol, Dialog dialog)
		{
			control = electrotestcontrol;
			this.dialog = dialog;
		}

		public void onClick(View v)
		{
			Settings.dialogConfirmed = true;
			dialog.cancel();
		}
	}
