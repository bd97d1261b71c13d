/*
 * Shows a dialog for renaming the current device. It fills an info label from connectionMode and
 * Settings, prefills the name field from the preference keyed by WelsazaControl.oldDeviceName, and
 * wires save and cancel. saveName stores or removes that preference and refreshes the caller's
 * TextView label. The dialog field is non-null only while the dialog is shown, because the dismiss
 * listener clears it.
 */
package com.welsaza.android.WelsazaControl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class NameDialog {
	Dialog dialog = null;
	public EditText nameField; 
	private Context context = null; 
	TextView label;
	
	
	NameDialog(Context con, TextView lab) {
		context = con;
		label = lab;
	}
	
	public void show() {
		
		if(dialog == null) {
			dialog = new Dialog(context,R.style.FullHeightDialog);
    		dialog.setContentView(R.layout.dialog_set_name);
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		DialogLayout.applyLayout((ViewGroup) dialog.findViewById(R.id.dialog_pe_root), true);
    		DialogLayout.styleViews((ViewGroup) dialog.findViewById(R.id.dialog_pe_root));
    		nameField = (EditText) dialog.findViewById(R.id.editText1);
            
        	TextView id_shkaf = (TextView) dialog.findViewById(R.id.id_shkaf_txt);
        	// Mode 0 shows oldDeviceName and oldDeviceAddress. Mode 1 builds the ID from a prefix
        	// picked by shelfModel 0, 1 or 2 plus shelfId, with "---" for any other model. Other
        	// modes leave the label as the layout sets it.
        	if(WelsazaControl.connectionMode == 0)
        		id_shkaf.setText("ID шкафа: " + WelsazaControl.oldDeviceName + "\nMAC пульта: " + WelsazaControl.oldDeviceAddress);
        	if(WelsazaControl.connectionMode == 1) {
        		String modStart = "---";
        		if(Settings.shelfModel == 0)
        			modStart = "OP911-";
        		if(Settings.shelfModel == 1)
        			modStart = "MERR-";
        		if(Settings.shelfModel == 2)
        			modStart = "MWRR-";
        		id_shkaf.setText("ID шкафа: " + modStart + Settings.shelfId + "\nIP адрес: " + WelsazaControl.oldDeviceName + "\nMAC пульта: " + WelsazaControl.noMac);
        	}
        	// A saved name wins; without one the field shows oldDeviceName itself.
        	if(WelsazaControl.prefs.contains(WelsazaControl.oldDeviceName))
        		nameField.setText(WelsazaControl.prefs.getString(WelsazaControl.oldDeviceName,""));
        	else
        		nameField.setText(WelsazaControl.oldDeviceName);
        		
            dialog.setOnDismissListener(new NameDialogDismissListener(this));
            dialog.show();
            
            dialog.findViewById(R.id.param_sohranit).setOnClickListener(new NameSaveListener(this));
            
            dialog.findViewById(R.id.param_otmena).setOnClickListener(new NameCancelListener(this));
		}	
	}
	
	public void saveName(String newName) {			
		SharedPreferences.Editor editor = WelsazaControl.prefs.edit();
		// A non-empty name is stored under oldDeviceName; an empty one removes any stored name, so
		// the label below falls back to oldDeviceName.
		if(newName.length() != 0) {
			editor.putString(WelsazaControl.oldDeviceName, newName);
			editor.commit();
		}
		else {
			if(WelsazaControl.prefs.contains(WelsazaControl.oldDeviceName)) {
				editor.remove(WelsazaControl.oldDeviceName);
				editor.commit();
			}
		}
		
		if(WelsazaControl.prefs.contains(WelsazaControl.oldDeviceName))
			label.setText(WelsazaControl.prefs.getString(WelsazaControl.oldDeviceName,""));
		else
			label.setText(WelsazaControl.oldDeviceName);
	}
}
