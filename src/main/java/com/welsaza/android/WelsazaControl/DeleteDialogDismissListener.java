/*
 * Clears control.deleteDialog once the dialog is dismissed, so code checking that field afterwards
 * sees no dialog, whatever closed it.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

	class DeleteDialogDismissListener
	implements android.content.DialogInterface.OnDismissListener
	{

		final WelsazaControl control;

		DeleteDialogDismissListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void onDismiss(DialogInterface dialoginterface)
		{
			control.deleteDialog = null;
		}
	}
