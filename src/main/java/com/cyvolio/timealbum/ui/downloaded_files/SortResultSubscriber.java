/*
 * Receives the result of the sort step. On success, it refills the adapter and rebuilds the viewer
 * data from the sorted list. On error, it shows a toast. Both paths dismiss the activity's loading
 * indicator.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.tools.CollectionUtil;

import java.util.List;

import rx.Subscriber;

class SortResultSubscriber extends Subscriber {
    final DownloadedFilesFragment fragment;

    SortResultSubscriber(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        XLLog.i(fragment.TAG, "onLoadAllData ， 排序onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        XLLog.i(fragment.TAG, "onLoadAllData， 排序异常");
        fragment.activity.dismissLoading();
        fragment.activity.showToast("排序失败");
    }

    @Override
    public void onNext(Object result) {
        List<DownloadedFilesViewModel> list = (List<DownloadedFilesViewModel>) result;
        showSortedList(list);
    }

    public void showSortedList(List<DownloadedFilesViewModel> list) {
        XLLog.i(fragment.TAG, "onLoadAllData， 排序成功");
        // Clear, add and then notify, so the list redraws once with the new contents.
        fragment.mAdapter.clearFiles();
        fragment.mAdapter.addFiles(list);
        fragment.mAdapter.notifyDataSetChanged();

        // The list is copied into a FileInfo-typed list because ViewerDataBuilder takes FileInfo
        // items; the viewer follows the same order as the adapter.
        List<FileInfo> fileInfos = CollectionUtil.newArrayList();
        fileInfos.addAll(list);
        fragment.viewerDataBuilder = new DownloadedFilesFragment.ViewerDataBuilder(fileInfos);

        fragment.activity.dismissLoading();
    }
}
