package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Repeats only while the button is held; once released, the chain of posted runnables ends.
 */
class ValueUpHoldRepeat implements Runnable {
    final ValueUpHoldListener listener;
    private final View view;

    ValueUpHoldRepeat(ValueUpHoldListener listener, View targetView) {
        this.listener = listener;
        this.view = targetView;
    }

    public void run() {
        if (this.view.isPressed()) {
            this.listener.onLongClick(this.view);
        }
    }
}
