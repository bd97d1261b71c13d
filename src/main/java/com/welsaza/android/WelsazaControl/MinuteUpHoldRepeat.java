/*
 * Delayed step of the minute-up auto-repeat: when run, it calls the listener's onLongClick again
 * only if the view is still pressed, otherwise the chain stops.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class MinuteUpHoldRepeat implements Runnable {
    final MinuteUpHoldListener listener;
    private final View view;

    MinuteUpHoldRepeat(MinuteUpHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
