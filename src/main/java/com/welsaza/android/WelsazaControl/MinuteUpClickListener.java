/*
 * Single tap on the minute-up control: increments the minute through SetTimeDialog and redisplays
 * Settings.minute as two digits via twoDigits.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteUpClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    MinuteUpClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
    }
}
