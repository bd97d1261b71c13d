package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Long press subtracts one from the minute and repeats every 180 ms while held.
 */
class FieldCHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    FieldCHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
        this.panel.minuteView.postDelayed(new FieldCHoldRepeat(this, v), 180);
        return true;
    }
}
