/*
 * On a long press, increments the month, shows its name via monthName, and posts a
 * MonthUpHoldRepeat after 180 ms that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MonthUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    MonthUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
        this.panel.monthView.postDelayed(new MonthUpHoldRepeat(this, v), 180);
        return true;
    }
}
