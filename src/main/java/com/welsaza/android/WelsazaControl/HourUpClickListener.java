package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Despite the name, this subtracts one from the year. The value is shown as "20" plus two digits.
 */
class HourUpClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    HourUpClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementYear();
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
    }
}
