/*
 * Background thread that waits 3.5 seconds and then starts the activity's btConnection; any
 * exception, including an interrupted sleep, is only printed.
 */
package com.welsaza.android.WelsazaControl;

class DelayedInitThread extends Thread {

    final WelsazaControl activity;

    DelayedInitThread(WelsazaControl welsazaControl) {
        this.activity = welsazaControl;
    }

    public void run() {
        try {
            Thread.sleep(3500);
            this.activity.btConnection.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
