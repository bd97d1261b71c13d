/*
 * Delayed step of the minute-down auto-repeat: when run, it calls the listener's onLongClick again
 * only if the view is still pressed, otherwise the chain stops.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteDownHoldRepeat implements Runnable {
    final MinuteDownHoldListener listener;
    private final View view;

    MinuteDownHoldRepeat(MinuteDownHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
