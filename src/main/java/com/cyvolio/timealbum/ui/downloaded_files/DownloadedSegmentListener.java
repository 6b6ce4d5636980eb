package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.library.utils.XLLog;

class DownloadedSegmentListener implements SegmentedControlView.SegmentChangeCallback {
    final DownloadedActivity activity;

    /**
     * Passes segment changes on to the activity.
     */
    DownloadedSegmentListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSegmentSelected(String newSelection, String oldSelection) {
        XLLog.d("DownloadedActivity", "newSelection:" + newSelection + ":" + oldSelection);
        // It is the previous selection, not the new one, that is passed to showLoading.
        activity.showLoading(oldSelection);
    }
}
