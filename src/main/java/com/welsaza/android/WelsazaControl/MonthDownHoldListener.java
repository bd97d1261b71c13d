/*
 * On a long press, decrements the month, shows its name via monthName, and posts a
 * MonthDownHoldRepeat after 180 ms that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MonthDownHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    MonthDownHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementMonth();
        this.panel.monthView.setText(SetTimeDialog.monthName(Settings.month));
        this.panel.monthView.postDelayed(new MonthDownHoldRepeat(this, v), 180);
        return true;
    }
}
