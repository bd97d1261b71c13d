/*
 * Single tap on the minute-down control: decrements the minute through SetTimeDialog and
 * redisplays Settings.minute as two digits via twoDigits.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    MinuteDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementMinute();
        this.panel.minuteView.setText(this.panel.twoDigits(Settings.minute));
    }
}
