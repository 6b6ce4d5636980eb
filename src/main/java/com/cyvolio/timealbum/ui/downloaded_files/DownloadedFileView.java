/*
 * Declares what the presenter can do to the downloaded-files list view: set items, remove items,
 * show the empty state, and, through LoadingHost, handle loading.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.ui.LoadingHost;

import java.util.List;

/**
 * 已下载文件列表的视图
 */
public interface DownloadedFileView<T> extends LoadingHost {
    void setItems(List<T> items);
    void removeItems(@NonNull List<DownloadedFilesViewModel> headDatas);
    void showEmpty();
}
