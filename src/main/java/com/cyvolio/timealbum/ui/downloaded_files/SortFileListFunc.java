/*
 * Sorts the fragment's file list in place according to its current sortOrder, as a step in an Rx
 * chain. It returns its input list unchanged for the next step.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.ui.video.Sortable;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

class SortFileListFunc implements Func1 {
    final DownloadedFilesFragment fragment;

    SortFileListFunc(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object item) {
        return sortFileList((List) item);
    }

    public List<DownloadedFilesViewModel> sortFileList(List<DownloadedFilesViewModel> query) {
        // The sort runs on fragment.files, not on the query argument. A sortOrder that matches
        // none of the three branches leaves the list unsorted.
        if (fragment.sortOrder == Sortable.SortType.FileName) {
            // 按名称排列
            Collections.sort(fragment.files, XLDirChildren.NodeComparators.itemComparator);
        } else if (fragment.sortOrder == Sortable.SortType.Time_Asc) {
            //按时间升序排列
            Collections.sort(fragment.files, fragment.timeAscComparator);
        } else if (fragment.sortOrder == Sortable.SortType.Time_Desc) {
            //按时间降序排列
            Collections.sort(fragment.files, fragment.timeDescComparator);
        }
        XLLog.d(fragment.TAG, "mCurSort == " + fragment.sortOrder);
        // Returns the same list it received, with no copy.
        return query;
    }
}
