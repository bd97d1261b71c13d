package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Single tap subtracts one from the year. The value is shown as "20" plus two digits.
 */
class YearDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    YearDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementYear();
        // The "20" prefix is fixed, so the shown year always begins with 20.
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
    }
}
