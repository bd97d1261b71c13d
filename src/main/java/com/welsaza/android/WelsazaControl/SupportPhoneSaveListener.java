/*
 * Stores both fields as typed, empty text included, then cancels the dialog.
 */
package com.welsaza.android.WelsazaControl;

import android.content.SharedPreferences;
import android.view.View;

class SupportPhoneSaveListener implements View.OnClickListener {
	final SupportPhoneDialog owner;

	SupportPhoneSaveListener(SupportPhoneDialog supportPhoneDialog) {
		owner = supportPhoneDialog;
	}

	public void onClick(View v) {
		SharedPreferences.Editor editor = WelsazaControl.prefs.edit();
		editor.putString("ImyaServis", owner.nameField.getText().toString());
		// Each put is committed on its own, so the name is written before the phone.
		editor.commit();
		editor.putString("TelServis", owner.phoneField.getText().toString());
		editor.commit();
		owner.dialog.cancel();
	}
}
