package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Despite the name, this adds one to the year, shown with a "20" prefix.
 */
class HourDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    HourDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementYear();
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
    }
}
