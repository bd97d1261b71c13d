/*
 * Turns Bluetooth on if it is off, recording in disableBluetoothOnExit whether it was already on
 * (1) or not (0), then posts message 12 to the activity's handler.
 */
package com.welsaza.android.WelsazaControl;

import android.util.Log;

class EnableBluetoothTask implements Runnable
{
    final WelsazaControl owner;

    EnableBluetoothTask(WelsazaControl activity)
    {
        owner = activity;
    }

    @Override
    public void run()
    {
        if (!owner.bluetoothAdapter.isEnabled())
        {
            owner.disableBluetoothOnExit = 0;
            owner.bluetoothAdapter.enable();
            // Blocks, calling enable again every 300 ms, until the adapter reports enabled; there
            // is no timeout.
            while (!owner.bluetoothAdapter.isEnabled())
            {
                owner.bluetoothAdapter.enable();
                owner.sleepMillis(300);
                Log.e("ETBT", "+++ BT_VKL +++");
            }
        } else
        {
            owner.disableBluetoothOnExit = 1;
        }
        owner.handler.obtainMessage(12, -1, -1, -1).sendToTarget();
    }
}
