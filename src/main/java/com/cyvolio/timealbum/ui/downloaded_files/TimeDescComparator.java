/*
 * Orders view models by modified time, newest first; it is the reverse of the ascending
 * comparator.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import java.util.Comparator;

class TimeDescComparator implements Comparator {
    final DownloadedFilesFragment fragment;

    TimeDescComparator(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object left, Object right) {
        return compareModifiedTime((DownloadedFilesViewModel) left, (DownloadedFilesViewModel) right);
    }

    public int compareModifiedTime(DownloadedFilesViewModel left, DownloadedFilesViewModel right) {
        long ret = left.modifiedTime - right.modifiedTime;
        // A positive difference returns -1. For example, left 100 and right 40 return -1, so the
        // newer left item sorts first.
        if (ret > 0) {
            return -1;
        } else if (ret == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
