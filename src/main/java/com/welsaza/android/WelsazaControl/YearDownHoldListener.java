/*
 * A long press lowers the year once, shows it as "20" plus two digits, then queues
 * YearDownHoldRepeat for 180 ms later.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class YearDownHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    YearDownHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementYear();
        this.panel.yearView.setText("20" + this.panel.twoDigits(Settings.year));
        this.panel.yearView.postDelayed(new YearDownHoldRepeat(this, v), 180);
        return true;
    }
}
