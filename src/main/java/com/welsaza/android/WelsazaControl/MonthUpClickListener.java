/*
 * Single tap on the month-up control: increments the month through SetTimeDialog and shows the
 * name from SetTimeDialog.monthName for Settings.month.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MonthUpClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    MonthUpClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
    }
}
