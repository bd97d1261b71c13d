/*
 * Clears SupportPhoneDialog.dialog whenever the dialog closes, so the next show() builds a fresh
 * one.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

class SupportPhoneDismissListener implements DialogInterface.OnDismissListener {
	final SupportPhoneDialog owner;

	SupportPhoneDismissListener(SupportPhoneDialog supportPhoneDialog) {
		owner = supportPhoneDialog;
	}

	public void onDismiss(DialogInterface arg0) {
		owner.dialog = null;
	}
}
