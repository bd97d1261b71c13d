package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Single tap adds one to the month and shows its name.
 */
class Value2ClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    Value2ClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
    }
}
