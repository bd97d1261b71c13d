/*
 * On a long press, decrements the hour, redisplays it with twoDigits, and posts an
 * HourDownHoldRepeat after 180 ms that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class HourDownHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    HourDownHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.decrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
        this.panel.hourView.postDelayed(new HourDownHoldRepeat(this, v), 180);
        return true;
    }
}
