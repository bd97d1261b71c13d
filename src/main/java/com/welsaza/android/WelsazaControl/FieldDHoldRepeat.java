package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Repeats the minute-up step only while the button is still pressed.
 */
class FieldDHoldRepeat implements Runnable {
    final FieldDHoldListener listener;
    private final View view;

    FieldDHoldRepeat(FieldDHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
