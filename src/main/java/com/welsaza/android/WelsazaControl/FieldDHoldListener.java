package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Long press adds one to the minute and repeats every 180 ms while held.
 */
class FieldDHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    FieldDHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
        this.panel.minuteView.postDelayed(new FieldDHoldRepeat(this, v), 180);
        return true;
    }
}
