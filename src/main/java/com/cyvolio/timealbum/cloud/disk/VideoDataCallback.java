/*
 * Receives pages from PagedFileLoader for the video grid. A refresh rebuilds fileList, always
 * starting with two fixed entries with ids -1 and -2. A load-more appends to the list. Each result
 * ends the pull animation and dismisses the loading indicator first.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.PagedFileLoader;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.Iterator;
import java.util.List;

class VideoDataCallback implements PagedFileLoader.PageListener {
    final VideoFragment fragment;

    VideoDataCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onRefreshed(boolean success, List<XLFileBase> result, boolean isGlobal) {
        fragment.pullToRefreshGridView.onRefreshComplete();
        fragment.activity.dismissLoading();
        if (success) {
            fragment.fileList.clear();
            // These two entries are always at positions 0 and 1; VideoItemLongClickListener and
            // VideoListAdapter depend on that.
            fragment.fileList.add(new AlbumFileItem(fragment.currentDevice, -1L));
            fragment.fileList.add(new AlbumFileItem(fragment.currentDevice, -2L));
            if (result != null) {
                for (Iterator<XLFileBase> iterator = result.iterator(); iterator.hasNext(); ) {
                    XLFileBase fileBase = iterator.next();
                    fragment.fileList.add(fileBase);
                }
            }
            fragment.baseAdapter.notifyDataSetChanged();
        } else {
            // The failure toast appears only while the main activity's current tab is "cloud", so
            // a background refresh fails quietly.
            if (fragment.xzbActivity != null && "cloud".equals(fragment.xzbActivity.getCurrentTab())) {
                ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_obtain_data_fail));
            }
            // On failure the old items are dropped and only the two fixed entries remain.
            fragment.fileList.clear();
            fragment.fileList.add(new AlbumFileItem(fragment.currentDevice, -1L));
            fragment.fileList.add(new AlbumFileItem(fragment.currentDevice, -2L));
            fragment.baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position sync needs no handling here.
     */
    @Override public void onPositionSynced(boolean end, int availNum, int unreadNum) {
    }

    @Override public void onLoadMored(boolean success, List<XLFileBase> result, boolean isGlobal) {
        fragment.pullToRefreshGridView.onRefreshComplete();
        fragment.activity.dismissLoading();
        if (success) {
            // A null result leaves the list unchanged, and the adapter is not notified.
            if (result != null) {
                for (Iterator<XLFileBase> iterator = result.iterator(); iterator.hasNext(); ) {
                    XLFileBase fileBase = iterator.next();
                    fragment.fileList.add(fileBase);
                }
                fragment.baseAdapter.notifyDataSetChanged();
            }
        } else {
            // A failed load-more always shows a toast and keeps the items already loaded.
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_obtain_data_fail));
        }
    }
}
