/*
 * On a long press, increments the hour, redisplays it with twoDigits, and posts an
 * HourUpHoldRepeat after 180 ms that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class HourUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    HourUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
        this.panel.hourView.postDelayed(new HourUpHoldRepeat(this, v), 180);
        return true;
    }
}
