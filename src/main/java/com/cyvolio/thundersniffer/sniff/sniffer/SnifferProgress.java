/*
 * Tracks completed steps against a total and turns them into a fraction. current moves through
 * forward or setCurrent, both synchronized on the instance, and total grows with incTotal.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import com.cyvolio.library.utils.XLLog;

class SnifferProgress {

    private static final String TAG = "Sniffer.Sniffer";

    public int current = 0;
    public int total = 0;

    private float progress = 0;

    public int getCurrent() {
        return current;
    }
    
    public synchronized void setCurrent(int current) {
        this.current = current;
    }
    
    public synchronized void forward(int count) {
        current += count;
    }
    
    public int getTotal() {
        return total;
    }
    
    public int incTotal(int count) {
        total += count;
        return total;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    public void reset() {
        progress = 0f;
        current = 0;
        total = 0;
    }
    
    /**
     * While total is 0 the last computed value is returned, which after reset is 0; overshoot is
     * clamped, so 5 of 4 gives 1.0.
     */
    public float getProgress() {
        if (this.total > 0) {
            progress = (float) current * 1.0f / (float) total;
            if (progress > 1.0f) {
                progress = 1.0f;
            }
        }
        return progress;
    }

    /**
     * Only logs the counts; nothing else is notified.
     */
    public void notifyChange() {
        XLLog.d(TAG, "Notify Progress: " + current + " / " + total);
    }
}
