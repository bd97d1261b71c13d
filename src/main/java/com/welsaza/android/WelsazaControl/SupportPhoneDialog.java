/*
 * Shows a dialog for the service contact name and phone, one at a time, prefilled from the
 * "ImyaServis" and "TelServis" preferences. Save and cancel are wired to their listeners, and the
 * dismiss listener clears dialog so show() can build it again.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

public class SupportPhoneDialog {
	Dialog dialog = null;
	EditText nameField;
	EditText phoneField;
	private Context context = null; 
	
	
	SupportPhoneDialog(Context cont) {
		context = cont;
	}
	
	public void show() {
		
		if(dialog == null) {
			dialog = new Dialog(context,R.style.FullHeightDialog);
    		dialog.setContentView(R.layout.dialog_set_support_phone);
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		DialogLayout.applyLayout((ViewGroup) dialog.findViewById(R.id.dialog_pe_root), true);
    		DialogLayout.styleViews((ViewGroup) dialog.findViewById(R.id.dialog_pe_root));
    		nameField = (EditText) dialog.findViewById(R.id.EditText01);
    		phoneField = (EditText) dialog.findViewById(R.id.editText1);
    		
    		// A missing name shows "--" while a missing phone shows an empty field; the getString
    		// defaults never apply because contains() is checked first.
    		if(WelsazaControl.prefs.contains("ImyaServis"))
    			nameField.setText(WelsazaControl.prefs.getString("ImyaServis", "--"));
    		else
    			nameField.setText("--");
    		if(WelsazaControl.prefs.contains("TelServis"))
    			phoneField.setText(WelsazaControl.prefs.getString("TelServis", "--"));
    		else
    			phoneField.setText("");
    		
            dialog.setOnDismissListener(new SupportPhoneDismissListener(this));
            dialog.show();
            
            // The buttons are wired after show(), on views from the layout set above.
            dialog.findViewById(R.id.param_sohranit).setOnClickListener(new SupportPhoneSaveListener(this));
            
            dialog.findViewById(R.id.param_otmena).setOnClickListener(new SupportPhoneCancelListener(this));
		}
	}
}
