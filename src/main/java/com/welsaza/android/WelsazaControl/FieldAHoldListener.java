package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Long press subtracts one from the hour and repeats every 180 ms while held.
 */
class FieldAHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    FieldAHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
        this.panel.hourView.postDelayed(new FieldAHoldRepeat(this, v), 180);
        return true;
    }
}
