/*
 * Bridges segment changes to tab switches. It logs the old and new selection, finds the new
 * label's index in tabNames and calls switchTab; indexOf falls back to tab 0 when the label is not
 * found.
 */
package com.cyvolio.timealbum.ui.backup;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.library.utils.XLLog;

class TabSelectionListener implements SegmentedControlView.SegmentChangeCallback
{

    final BackupAndAlbumActivity activity;


    @Override
    public void onSegmentChanged(String oldSelection, String newSelection)
    {
        XLLog.d((activity.TAG), (new StringBuilder()).append("newSelection:").append(oldSelection).append(":").append(newSelection).toString());
        activity.switchTab(activity.indexOf(activity.tabNames, newSelection));
    }

    TabSelectionListener(BackupAndAlbumActivity hostActivity)
    {
        activity = hostActivity;
    }
}
