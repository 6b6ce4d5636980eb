/*
 * Turns the segment value into a tab index, "0" giving tab 0 and any other value tab 1, and calls
 * onTabChanged only when that index differs from the current one.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import com.cyvolio.library.segment.SegmentedControlView;

/**
 * 描述：选项卡选择监听
 */
class SegmentedTabChangeListener  implements SegmentedControlView.SegmentChangeCallback{
    final RemoteDownloadActivity activity;

    SegmentedTabChangeListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSegmentChanged(String text, String value) {
        int stateVariable = value.equals("0") ? 0:1;
        if(activity.currentTab != stateVariable){
            activity.currentTab = stateVariable;
            activity.onTabChanged();
        }
    }
}
