/*
 * A long press adds one to the year, shows it after "20", posts a YearUpHoldRepeat to run 180 ms
 * later, and returns true to consume the press.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class YearUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    YearUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementYear();
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
        this.panel.yearView.postDelayed(new YearUpHoldRepeat(this, v), 180);
        return true;
    }
}
