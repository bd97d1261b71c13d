package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Repeats the minute-down step only while the view stays pressed.
 */
class FieldCHoldRepeat implements Runnable {
    final FieldCHoldListener listener;
    private final View view;

    FieldCHoldRepeat(FieldCHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
