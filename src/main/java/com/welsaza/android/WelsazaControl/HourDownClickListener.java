/*
 * Single tap on the hour-down control: decrements the hour through SetTimeDialog and redisplays
 * Settings.hour as two digits via twoDigits.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class HourDownClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    HourDownClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.decrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
    }
}
