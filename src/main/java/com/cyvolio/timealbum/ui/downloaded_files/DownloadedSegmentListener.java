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
    public void onSegmentChanged(String newSelection, String oldSelection) {
        XLLog.d("DownloadedActivity", "newSelection:" + newSelection + ":" + oldSelection);
        // The second argument is the selected segment's value, the tab name selectTab takes.
        activity.selectTab(oldSelection);
    }
}
