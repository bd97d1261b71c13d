/*
 * Delayed step of the day-up auto-repeat: it calls the listener's onLongClick again only if the
 * view is still pressed, so releasing it ends the chain.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class DayUpHoldRepeat implements Runnable {
    final DayUpHoldListener listener;
    private final View view;

    DayUpHoldRepeat(DayUpHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
