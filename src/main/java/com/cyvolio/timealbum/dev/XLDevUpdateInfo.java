/*
 * Holds the result of a version check: the local and offered version strings, one version string
 * per platform, a local int, and a bug list. There are no setters. The constructor turns null
 * strings into empty strings but stores the bug list as given, so getBuglist can return null.
 * hasNewVersion relies on compareVersions.
 */
package com.cyvolio.timealbum.dev;

import java.math.BigInteger;
import java.util.ArrayList;

public class XLDevUpdateInfo {
    private String localversion;
    private String newversion;
    private ArrayList<String> buglist;
    private int local;
    private String ios;
    private String android;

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
        // Dot-separated parts are compared in order: all-digit parts by numeric value, others
        // case-insensitively as text. It is true only when newversion is after localversion,
        // e.g. "1.10" after "1.9". Equal strings give false.
        return compareVersions(newversion, localversion) > 0;
    }

    /**
     * Returns a negative, zero or positive value, as compareTo does. split with limit -1 keeps
     * empty parts, so "1..2" has three parts. BigInteger lets digit runs of any length compare
     * without overflow.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.", -1);
        String[] pb = b.split("\\.", -1);
        int n = Math.min(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int c;
            if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
            } else {
                c = pa[i].compareToIgnoreCase(pb[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        // When every shared part ties, the longer version is greater: "1.2.0" against "1.2" gives
        // 1.
        return pa.length - pb.length;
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
