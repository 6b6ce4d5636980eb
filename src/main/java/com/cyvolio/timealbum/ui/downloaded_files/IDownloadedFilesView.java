/*
 * View callbacks for the downloaded-files screen: receive all loaded items, learn which view
 * models were deleted, or switch to an empty view.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.ui.LTView;

import java.util.List;

/**
 * file: IDownloadedFilesView.java
 * package: com.cyvolio.timealbum.ui.downloaded_files
 */
public interface IDownloadedFilesView<T> extends LTView {

    /**
     * 加载所有数据成功
     */
    public void onLoadAllData(List<T> filelist);


    /**
     * 表示删除的是该文件列表
     *
     * @param filelist
     */
    public void onDeleteComplete(@NonNull List<DownloadedFilesViewModel> filelist);

    public void showEmptyView();
}
