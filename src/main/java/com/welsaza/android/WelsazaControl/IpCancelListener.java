/*
 * Closes the IP dialog on click; the dismiss that follows clears its dialog reference.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class IpCancelListener implements View.OnClickListener {
	final IpAddressDialog owner;

	IpCancelListener(IpAddressDialog ipAddressDialog) {
		owner = ipAddressDialog;
	}

	public void onClick(View v) {
		owner.dialog.cancel();
	}
}
