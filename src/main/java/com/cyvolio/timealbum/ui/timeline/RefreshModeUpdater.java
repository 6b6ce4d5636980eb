/*
 * Sets the pull-to-refresh modes of the timeline and month grids from the current device's state.
 * It also stops or starts the refreshing indicator to match. Nothing happens while
 * timelineGridView is still null.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class RefreshModeUpdater implements Runnable {

    final TimelineFragment fragment;

    RefreshModeUpdater(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device, or one that is not remote with its flag set, both grids allow pulling
        // both ways. Any running refresh animation is stopped before the loading state is
        // recomputed.
        if (device == null || !device.isRemoteAndFlagSet()) {
            if (fragment.timelineGridView != null) {
                fragment.timelineGridView.setMode(PullToRefreshBase.Mode.BOTH);
                fragment.monthGridView.setMode(PullToRefreshBase.Mode.BOTH);
                if (fragment.timelineGridView.isRefreshing()) {
                    fragment.timelineGridView.onRefreshComplete();
                }
                if (fragment.monthGridView.isRefreshing()) {
                    fragment.monthGridView.onRefreshComplete();
                }
                fragment.updateLoadingState();
            }
        } else if (fragment.timelineGridView != null) {
            // In selection mode only the current grid is changed, to pull-from-end, so a pull-down
            // refresh cannot start while items are selected.
            if (fragment.isSelectable()) {
                fragment.getCurrentGridView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                fragment.timelineGridView.setMode(PullToRefreshBase.Mode.BOTH);
                fragment.monthGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // When the grid is still empty and both the fragment and the image list report
            // loading, the spinner is started by a post, so it runs on a later pass of the UI
            // thread.
            if (fragment.timelineAdapter.getCount() == 0 && fragment.loading && fragment.imageList.isLoading()) {
                fragment.timelineGridView.post(new RefreshingStarter(this));
            }
        }
    }
}
