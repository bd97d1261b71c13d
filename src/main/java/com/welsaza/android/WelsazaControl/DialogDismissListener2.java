package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

	class DialogDismissListener2
	implements android.content.DialogInterface.OnDismissListener
	{

		final WelsazaControl control;

		DialogDismissListener2(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		/**
		 * Clears the reference so later code does not touch a dismissed dialog.
		 */
		public void onDismiss(DialogInterface dialoginterface)
		{
			control.deleteDialog = null;
		}
	}
