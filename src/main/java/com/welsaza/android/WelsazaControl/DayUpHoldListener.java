/*
 * On a long press, advances the day through SetTimeDialog, shows Settings.day, and after 180 ms
 * posts a DayUpHoldRepeat that re-enters here while the view stays pressed.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayUpHoldListener implements View.OnLongClickListener {
    final SetTimeDialog panel;

    DayUpHoldListener(SetTimeDialog panel) {
        this.panel = panel;
    }

    public boolean onLongClick(View v) {
        this.panel.incrementDay();
        this.panel.dayView.setText(String.valueOf(Settings.day));
        this.panel.dayView.postDelayed(new DayUpHoldRepeat(this, v), 180);
        return true;
    }
}
