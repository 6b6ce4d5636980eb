/*
 * Segment callback that turns the key "0" into tab 0 and every other key into tab 1.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import com.cyvolio.library.segment.SegmentedControlView;

class SegmentChangeListener implements SegmentedControlView.SegmentChangeCallback {
    final RemoteDownloadListActivity activity;

    SegmentChangeListener(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSegmentChanged(String oldKey, String newKey) {
        int newTab = newKey.equals("0") ? 0 : 1;
        // Checking for a change first means switchTab is not called again when the same segment is
        // reported a second time.
        if (activity.tabIndex != newTab) {
            activity.tabIndex = newTab;
            activity.switchTab();
        }
    }
}
