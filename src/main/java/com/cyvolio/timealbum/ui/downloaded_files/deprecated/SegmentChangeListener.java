/*
 * Maps the segmented control's config string to an activity mode: "0" gives mode 0 and any other
 * value gives mode 1.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import com.cyvolio.library.segment.SegmentedControlView;

class SegmentChangeListener implements SegmentedControlView.SegmentChangeCallback {
    final CompletedDownloadActivity activity;

    SegmentChangeListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSegmentChanged(String tab, String cfg) {
        int newMode = 0;
        if (cfg.equals("0")) {
            newMode = 0;
        } else {
            newMode = 1;
        }

        // The activity is switched only when the mode actually changes, so picking the current
        // segment again does no work.
        if (activity.mode != newMode) {
            activity.mode = newMode;
            activity.switchMode(activity.mode);
        }
    }

}
