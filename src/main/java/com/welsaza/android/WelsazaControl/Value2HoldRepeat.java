package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Repeats the month-up step only while the view stays pressed.
 */
class Value2HoldRepeat implements Runnable {
    final Value2HoldListener listener;
    private final View view;

    Value2HoldRepeat(Value2HoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
