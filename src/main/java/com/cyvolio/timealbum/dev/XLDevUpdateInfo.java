package com.cyvolio.timealbum.dev;

import java.util.ArrayList;

public class XLDevUpdateInfo {
    private String localversion;
    private String newversion;
    private ArrayList<String> buglist;
    private int local;
    private String ios;
    private String android;

    /**
     * Null version strings become "" so later comparisons never meet null. bugs is kept as given
     * and may be null.
     */
    public XLDevUpdateInfo(String localversion, String newversion, int local,
            String iosVersion, String androidVersion, ArrayList<String> bugs) {
        this.localversion = localversion == null ? "" : localversion;
        this.newversion = newversion == null ? "" : newversion;
        this.local = local;
        this.ios = iosVersion == null ? "" : iosVersion;
        this.android = androidVersion == null ? "" : androidVersion;
        this.buglist = bugs;
    }

    public boolean hasNewVersion() {
        // Case-insensitive text comparison. It is true only when newversion sorts after
        // localversion, e.g. "2.0" after "1.9". Equal strings give false.
        return newversion.compareToIgnoreCase(localversion) > 0;
    }

    public String getLocalVersion() {
        return localversion;
    }

    public String getNewVersion() {
        return newversion;
    }

    public int getLocal() {
        return local;
    }

    public String getIosVersion() {
        return ios;
    }

    public String getAndroidVersion() {
        return android;
    }

    public ArrayList<String> getBuglist() {
        return buglist;
    }

}
