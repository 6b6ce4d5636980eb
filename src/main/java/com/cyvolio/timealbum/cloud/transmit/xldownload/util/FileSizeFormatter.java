/*
 * Turns byte counts into short readable strings in B, KB, MB or GB, picking the unit at a
 * threshold of 1000 of the lower unit but dividing by powers of 1024.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload.util;

public class FileSizeFormatter {
    private static final long KB_SIZE = 1024;
    private static final long MB_SIZE = 1048576;
    private static final long GB_SIZE = 1073741824;

    public static String formatSize(long size) {
        String strSize;
        float tmpSize = (float) size;
        // Because the switch happens at 1000 rather than 1024, values just past it fall below 1:
        // 1000 bytes is 1000/1024 = 0.977 and prints as "1.0 KB".
        if (size >= 1000 * MB_SIZE) {
            strSize = "GB";
            tmpSize = tmpSize / GB_SIZE;
        } else if (size >= 1000 * KB_SIZE) {
            strSize = "MB";
            tmpSize = tmpSize / MB_SIZE;
        } else if (size >= 1000) {
            strSize = "KB";
            tmpSize = tmpSize / KB_SIZE;
        } else {
            strSize = "B";
        }
        // Values of 10 or more get no decimals (20480 gives "20 KB"), smaller positive ones get
        // one (1536 gives "1.5 KB"), and zero prints as "0 B"; String.format uses the default
        // locale, so the decimal mark may be a comma.
        if (tmpSize >= 10) {
            return String.format("%.0f %s", new Object[]{Float.valueOf(tmpSize), strSize});
        } else if (size >= 1) {
            return String.format("%.1f %s", new Object[]{Float.valueOf(tmpSize), strSize});
        } else if (size > 0) {
            return String.format("%.2f %s", new Object[]{Float.valueOf(tmpSize), strSize});
        } else {
            return String.format("%.0f %s", new Object[]{Float.valueOf(tmpSize), strSize});
        }
    }

    /**
     * Same units as formatSize, always with two decimals: 1536 gives "1.50 KB".
     */
    public static String formatDecimalSize(long size) {
        String strSize;
        float tmpSize = (float) size;
        if (size >= 1000 * MB_SIZE) {
            strSize = "GB";
            tmpSize = tmpSize / GB_SIZE;
        } else if (size >= 1000 * KB_SIZE) {
            strSize = "MB";
            tmpSize = tmpSize / MB_SIZE;
        } else if (size >= 1000) {
            strSize = "KB";
            tmpSize = tmpSize / KB_SIZE;
        } else {
            strSize = "B";
        }
        return String.format("%.2f %s", new Object[]{Float.valueOf(tmpSize), strSize});
    }
}
