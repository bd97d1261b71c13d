package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Single tap adds one to the hour, shown as two digits.
 */
class FieldBClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    FieldBClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
    }
}
