/*
 * Handles the connect button of the IP address dialog. An acceptable IP resets the week schedule,
 * starts a connection to that IP on port 502 through the activity's connection object and closes
 * the dialog. Otherwise a toast reports the text as incorrect and the dialog stays open.
 */
package com.welsaza.android.WelsazaControl;

import android.text.Editable;
import android.view.View;
import android.widget.Toast;

class ConnectClickListener
        implements View.OnClickListener
{
    final WelsazaControl owner;
    private final IpAddressDialog dialog;

    ConnectClickListener(WelsazaControl activity, IpAddressDialog dialog)
    {
        owner = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Editable ipEditable = dialog.ipField.getText();

        // Seven characters is the length of the shortest dotted IPv4 text, such as 0.0.0.0. Only
        // the length is checked here, not the format.
        if ((owner.wifiEnabledState == 1) && (ipEditable.length() >= 7))
        {
            WeekSchedule.reset();
            WelsazaControl.startupPhase = 1;
            WelsazaControl.noName = ipEditable + "";
            WelsazaControl.noMac = "00:00:00:00:00:00";
            owner.btConnection.connect(ipEditable + "", 502, null);
            if (WelsazaControl.landscapeMode == 0)
            {
                owner.showScreen(0);
                owner.updateControls(1);
            }
            dialog.dismiss();
        } else
        {
            Toast.makeText(owner.getBaseContext(), "Введённый IP: " + ipEditable + " некорректный!", Toast.LENGTH_LONG).show();
        }
    }
}
