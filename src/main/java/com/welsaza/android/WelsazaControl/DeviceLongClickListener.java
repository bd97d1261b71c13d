/*
 * On a long press, opens a NameDialog bound to the ustroystva text view, but only while the
 * activity's connectionStatus equals 11.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.TextView;

class DeviceLongClickListener implements View.OnLongClickListener {

    final WelsazaControl activity;

    DeviceLongClickListener(WelsazaControl welsazaControl) {
        this.activity = welsazaControl;
    }

    public boolean onLongClick(View v) {
        if (this.activity.connectionStatus == 11) {
            new NameDialog(WelsazaControl.appContext, (TextView) this.activity.findViewById(R.id.ustroystva)).show();
        }
        // Returning false leaves the long click unconsumed, so the view's other handling still
        // sees the event.
        return false;
    }
}
