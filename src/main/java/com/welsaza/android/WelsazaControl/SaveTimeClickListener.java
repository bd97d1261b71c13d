/*
 * Saves the dialog's time: outside connectionMode 2 it packs the Settings date and time fields
 * into BCD once and closes the dialog; in mode 2 it only shows a toast and leaves the dialog open.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.Toast;

class SaveTimeClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    SaveTimeClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (WelsazaControl.connectionMode != 2) {
            // bcdConverted stops a second save from packing values twice: minute 45 becomes 0x45
            // (69), and packing 69 again would give 0x69.
            if (Settings.bcdConverted == 0) {
                // Pack each decimal value into BCD
                Settings.minute = ((char) Settings.minute) / 10 << 4 | ((char) Settings.minute) % 10 & 0xf;
                Settings.hour = ((char) Settings.hour) / 10 << 4 | ((char) Settings.hour) % 10 & 0xf;
                Settings.day = ((char) Settings.day) / 10 << 4 | ((char) Settings.day) % 10 & 0xf;
                Settings.month = ((char) Settings.month) / 10 << 4 | ((char) Settings.month) % 10 & 0xf;
                Settings.year = ((char) Settings.year) / 10 << 4 | ((char) Settings.year) % 10 & 0xf;
                Settings.radix = 10;
                Settings.bcdVersion = 1;
                Settings.bcdConverted = 1;
            }
            this.panel.dialog.cancel();
            return;
        }
        Toast.makeText(this.panel.context, "Недоступно в демо режиме", Toast.LENGTH_SHORT).show();
    }
}
