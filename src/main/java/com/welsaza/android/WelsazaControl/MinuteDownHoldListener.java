/*
 * On a long press, decrements the minute, redisplays it with twoDigits, and posts a
 * MinuteDownHoldRepeat after 180 ms; that repeat re-enters here each time while the view stays
 * pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteDownHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    MinuteDownHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
        this.panel.minuteView.postDelayed(new MinuteDownHoldRepeat(this, v), 180);
        return true;
    }
}
