/*
 * On a long press, increments the minute, redisplays it with twoDigits, and posts a
 * MinuteUpHoldRepeat after 180 ms that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    MinuteUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
        this.panel.minuteView.postDelayed(new MinuteUpHoldRepeat(this, v), 180);
        return true;
    }
}
