/*
 * Clearing the dialog reference on dismissal lets the next show() call build a fresh dialog.
 */
package com.welsaza.android.WelsazaControl;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final SetTimeDialog owner;

	DismissListener(SetTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		owner.dialog = null;  
	}
}
