/*
 * Cancels the name dialog on click, which fires its dismiss listener.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class NameCancelListener implements View.OnClickListener {
	final NameDialog owner;

	NameCancelListener(NameDialog nameDialog) {
		owner = nameDialog;
	}

	public void onClick(View v) {
		owner.dialog.cancel();
	}
}
