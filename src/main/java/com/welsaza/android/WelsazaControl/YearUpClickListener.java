package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Single tap adds one to the year, shown with a "20" prefix.
 */
class YearUpClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    YearUpClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementYear();
        // The "20" prefix is fixed, so the shown year always begins with 20.
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
    }
}
