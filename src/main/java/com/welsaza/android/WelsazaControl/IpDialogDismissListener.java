/*
 * Clears IpAddressDialog.dialog whenever the dialog closes, so the next show() builds a fresh one.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

class IpDialogDismissListener implements DialogInterface.OnDismissListener {
	final IpAddressDialog owner;

	IpDialogDismissListener(IpAddressDialog ipAddressDialog) {
		owner = ipAddressDialog;
	}

	public void onDismiss(DialogInterface arg0) {
		owner.dialog = null;
	}
}
