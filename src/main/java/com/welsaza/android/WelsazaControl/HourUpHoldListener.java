package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Long press subtracts one from the year and repeats every 180 ms while held.
 */
class HourUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    HourUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementYear();
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
        this.panel.yearView.postDelayed(new HourUpHoldRepeat(this, v), 180);
        return true;
    }
}
