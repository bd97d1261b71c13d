/*
 * Clears NameDialog.dialog whenever the dialog closes, so the next show() builds a fresh one.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

class NameDialogDismissListener implements DialogInterface.OnDismissListener {
	final NameDialog owner;

	NameDialogDismissListener(NameDialog nameDialog) {
		owner = nameDialog;
	}

	public void onDismiss(DialogInterface arg0) {
		owner.dialog = null;
	}
}
