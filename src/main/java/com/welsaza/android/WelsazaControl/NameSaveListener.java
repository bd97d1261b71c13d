/*
 * saveName reads the field before cancel, whose dismiss listener then clears the dialog reference.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class NameSaveListener implements View.OnClickListener {
	final NameDialog owner;

	NameSaveListener(NameDialog nameDialog) {
		owner = nameDialog;
	}

	public void onClick(View v) {
		owner.saveName(owner.nameField.getText().toString());
		owner.dialog.cancel();
	}
}
