/*
 * Cancels the owning SetTimeDialog's dialog when the attached view is clicked; no Settings time
 * values are touched here.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SetTimeDialog panel;

    CancelClickListener(final SetTimeDialog panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        this.panel.dialog.cancel();
    }
}
