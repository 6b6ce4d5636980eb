/*
 * Handles the status bar tip. Tapping it opens the directory query screen. Closing it records, for
 * the device's hardware version, that the thumbnail tip was shown, and then hides the bar.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.main.StatusBarView;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

class TimelineStatusBarListener implements StatusBarView.OnTipListener {

    final TimelineFragment fragment;

    TimelineStatusBarListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTipClick(View v, Object data) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MineQueryDirActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onTipClose(View v, Object data) {
        // data must be the XLDevice the tip was shown for, or this cast fails.
        XLDevice d = (XLDevice)data;
        TimeAlbumApplication.getInstance().getExtraData().setMakingImageThumnbailTipsShowed(d.getHardwareVersion());
        fragment.hideStatusBar();
    }
}
