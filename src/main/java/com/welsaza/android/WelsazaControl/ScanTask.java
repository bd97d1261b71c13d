/*
 * Abstract base for a background scan over a numeric range that reports found devices and percent
 * progress to the owning WelsazaControl. computeInBackground does the work; DeviceState values
 * published by the task reach onProgressUpdate on the UI thread and are forwarded to the activity.
 * setRange has to be called before execute, because onPreExecute derives rangeTotal from
 * rangeStart and rangeEnd. The owner is held weakly, so each callback first checks that it still
 * exists, and both normal completion and cancellation end in stopDiscovering.
 */
package com.welsaza.android.WelsazaControl;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class ScanTask extends AsyncTask {
    protected final WeakReference<WelsazaControl> ownerRef;
    protected int progress = 0;
    protected long rangeStart = 0;
    protected long rangeEnd = 0;
    protected long rangeTotal = 0;
    protected long baseValue;

    public ScanTask(WelsazaControl owner) {
        this.ownerRef = new WeakReference<WelsazaControl>(owner);
    }

    protected abstract Void computeInBackground(Void... params);

    public void setRange(long base, long start, long end) {
        this.baseValue = base;
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    protected void onTaskDone(Void result) {
        if (this.ownerRef != null) {
            WelsazaControl activity = this.ownerRef.get();
            if (activity != null) {
                activity.stopDiscovering();
            }
        }
    }

    protected void reportProgress(DeviceState... values) {
        if (this.ownerRef != null) {
            WelsazaControl activity = this.ownerRef.get();
            if (activity != null && !isCancelled()) {
                // A null first element still refreshes the progress bar without adding a device.
                if (values[0] != null) {
                    activity.addFoundDevice(values[0]);
                }
                // When rangeTotal is zero or negative, for example end before start, the
                // percentage is skipped and no division by zero happens.
                if (this.rangeTotal > 0) {
                    // Integer percentage, truncated: progress 25 of rangeTotal 200 gives 2500 /
                    // 200 = 12.
                    activity.setScanProgress((int) ((this.progress * 100) / this.rangeTotal));
                }
            }
        }
    }

    protected Object doInBackground(Object[] params) {
        // The untyped AsyncTask entry point casts params to Void[] and hands the work to the
        // subclass.
        return computeInBackground((Void[]) params);
    }

    protected void onCancelled() {
        if (this.ownerRef != null) {
            WelsazaControl activity = this.ownerRef.get();
            if (activity != null) {
                activity.stopDiscovering();
            }
        }
        super.onCancelled();
    }

    protected void onPostExecute(Object result) {
        onTaskDone((Void) result);
    }

    protected void onPreExecute() {
        // Inclusive count: start 1 and end 254 give 254 - 1 + 1 = 254 steps.
        this.rangeTotal = (int) ((this.rangeEnd - this.rangeStart) + 1);
        if (this.ownerRef != null) {
            WelsazaControl activity = this.ownerRef.get();
            if (activity != null) {
                activity.setScanProgress(0);
            }
        }
    }

    protected void onProgressUpdate(Object[] values) {
        reportProgress((DeviceState[]) values);
    }
}
