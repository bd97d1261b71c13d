/*
 * Single tap on the hour-up control: increments the hour through SetTimeDialog and redisplays
 * Settings.hour as two digits via twoDigits.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class HourUpClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    HourUpClickListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.incrementHour();
        this.panel.hourView.setText(this.panel.twoDigits(Settings.hour));
    }
}
