/*
 * Cancels the support contact dialog on click, which fires its dismiss listener.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class SupportPhoneCancelListener implements View.OnClickListener {
	final SupportPhoneDialog owner;

	SupportPhoneCancelListener(SupportPhoneDialog supportPhoneDialog) {
		owner = supportPhoneDialog;
	}

	public void onClick(View v) {
		owner.dialog.cancel();
	}
}
