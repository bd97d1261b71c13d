package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Single tap subtracts one from the month and shows its name.
 */
class ValueDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    ValueDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
    }
}
