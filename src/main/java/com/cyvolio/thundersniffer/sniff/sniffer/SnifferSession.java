/*
 * Holds the settings and sniffing log for one sniffing run, set and read through plain accessors
 * with no checks.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

class SnifferSession {

    SnifferSettings mSettings;
    SniffingLog mSniffingLog;

    public SnifferSettings getSettings() {
        return mSettings;
    }

    public void setSettings(SnifferSettings settings) {
        this.mSettings = settings;
    }

    public SniffingLog getSniffingLog() {
        return mSniffingLog;
    }

    public void setSniffingLog(SniffingLog sniffingLog) {
        this.mSniffingLog = sniffingLog;
    }
}
