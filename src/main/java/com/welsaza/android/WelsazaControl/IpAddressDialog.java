/*
 * Builds and shows the IP address entry dialog once: show() does nothing while a dialog exists,
 * and the dismiss listener sets dialog back to null so the next show() builds a new one.
 * IpAddressFilter limits what can be typed, and Cancel closes the dialog. The save view is only
 * looked up and exposed as saveButton, for other code to wire.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

public class IpAddressDialog {
	Dialog dialog = null;
	public EditText ipField;
	public View saveButton;
	private Context context = null; 
	
	IpAddressDialog(Context cont) {
		context = cont;
	}
	
	public void show() {
		
		if(dialog == null) {
			dialog = new Dialog(context,R.style.FullHeightDialog);
    		dialog.setContentView(R.layout.dialog_set_ip);
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		DialogLayout.applyLayout((ViewGroup) dialog.findViewById(R.id.dialog_pe_root), true);
    		DialogLayout.styleViews((ViewGroup) dialog.findViewById(R.id.dialog_pe_root));
    		ipField = (EditText) dialog.findViewById(R.id.editText1);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new IpAddressFilter(this);
            ipField.setFilters(filters);
            dialog.setOnDismissListener(new IpDialogDismissListener(this));
            dialog.show();
            
            saveButton = dialog.findViewById(R.id.param_sohranit);
            
            dialog.findViewById(R.id.param_otmena).setOnClickListener(new IpCancelListener(this));
		}	
	}
	
	public void dismiss() {
		// cancel() ends in a dismiss, and the dismiss listener then clears dialog.
		dialog.cancel();
	}
}
