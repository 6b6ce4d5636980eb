/*
 * Orders view models by modified time, oldest first, for Collections.sort.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import java.util.Comparator;

class TimeAscComparator implements Comparator {
    final DownloadedFilesFragment fragment;

    TimeAscComparator(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object left, Object right) {
        return compareModifiedTime((DownloadedFilesViewModel) left, (DownloadedFilesViewModel) right);
    }

    public int compareModifiedTime(DownloadedFilesViewModel left, DownloadedFilesViewModel right) {
        long ret = left.modifiedTime - right.modifiedTime;
        // Only the sign of the long difference is used, turned into -1, 0 or 1. For example, left
        // 100 and right 40 give 60, which returns 1, so left sorts after right.
        if (ret > 0) {
            return 1;
        } else if (ret == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
