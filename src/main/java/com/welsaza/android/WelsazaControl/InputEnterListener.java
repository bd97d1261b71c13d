/*
 * Key listener for a text field: pressing Enter stores the typed text as Settings.devicePassword
 * and saves it under the current noMac. It then hides the field and the soft keyboard, shows a
 * waiting message and sets currentScreen to 0.
 */
package com.welsaza.android.WelsazaControl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class InputEnterListener implements View.OnKeyListener
{
private final EditText editText;
private final TextView statusView;
final WelsazaControl control;

InputEnterListener(WelsazaControl control, EditText editText, TextView statusView)
{
	this.control = control;
	this.editText = editText;
	this.statusView = statusView;
}

public boolean onKey(View v, int keyCode, KeyEvent event)
{
	// Only the key-down of Enter is consumed; key-up and all other keys return false, so the field
	// handles them normally.
	if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
	{
		Settings.devicePassword = editText.getText().toString();
		control.setPref(Settings.devicePassword, WelsazaControl.noMac); //сохраняем данные к новой WiFi сети
		editText.setVisibility(View.GONE);
		statusView.setText("Подождите...");
		control.currentScreen = 0;
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		return true;
	}
	return false;
}
}
