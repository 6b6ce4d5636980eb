/*
 * Handles pull gestures on the timeline grids. Pulling down on a ready device starts either a full
 * reload or a fetch of the newest images. Pulling up loads more images. Both keep
 * fragment.refreshPending true while a request is outstanding, so a second pull does not issue
 * another request. When no request is issued, the pull is ended straight away.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class TimelinePullListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

    final TimelineFragment fragment;

    TimelinePullListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device there is nothing to load, so the pull ends at once.
        if (device == null) {
            refreshView.onRefreshComplete();
            return;
        }
        if (device.isRemoteAndFlagSet()) {
            // A pull made while a load or pending request is in flight is ignored here and the
            // pull is left open.
            if (!fragment.loading && !fragment.refreshPending && !fragment.imageList.isLoading()) {
                // A full reload runs on the first load (lastLoadTime of 0) or when the image list
                // asks for one. Day data is reloaded alongside, and the refresh time is written to
                // the pull view.
                if (fragment.lastLoadTime == 0 || fragment.imageList.needsFullReload()) {
                    fragment.refreshPending = fragment.imageList.refresh();
                    fragment.loading = fragment.refreshPending;
                    fragment.reloadDayData();
                    fragment.setRefreshCompleteTime(refreshView);
                } else if (!fragment.imageList.needsFullReload()) {
                    fragment.refreshPending = fragment.imageList.loadLatest();
                }
                // A false refreshPending means no reply will come to end the pull, so onRefreshComplete() is
                // called here.
                if (!fragment.refreshPending) {
                    refreshView.onRefreshComplete();
                }
            }
        } else {
            // device not ready: show the reason in the pull header and end the pull
            if (!device.hasFlagA()) {
                if (!device.hasOnlineFlag()) {
                    refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel(fragment.getString(R.string.timeline_no_disk));
                    refreshView.onRefreshComplete();
                } else {
                    refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel(fragment.getString(R.string.timeline_not_connected));
                    refreshView.onRefreshComplete();
                }
            } else {
                refreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // More is requested only when nothing is loading or pending. Once everything is loaded,
        // removeMore is called instead.
        if (!fragment.imageList.isAllLoaded()) {
            if (!fragment.imageList.isLoading() && !fragment.refreshPending) {
                fragment.refreshPending = fragment.imageList.loadMore();
                if (!fragment.refreshPending) {
                    refreshView.onRefreshComplete();
                }
            }
        } else {
            fragment.removeMore(refreshView);
        }
    }
}
