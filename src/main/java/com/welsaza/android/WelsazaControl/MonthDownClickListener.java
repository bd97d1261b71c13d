/*
 * Single tap on the month-down control: decrements the month through SetTimeDialog and shows the
 * name from SetTimeDialog.monthName for Settings.month.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MonthDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    MonthDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
    }
}
