/*
 * Delayed step of the month-down auto-repeat: when run, it calls the listener's onLongClick again
 * only if the view is still pressed, otherwise the chain stops.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MonthDownHoldRepeat implements Runnable {
    final MonthDownHoldListener listener;
    private final View view;

    MonthDownHoldRepeat(MonthDownHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
