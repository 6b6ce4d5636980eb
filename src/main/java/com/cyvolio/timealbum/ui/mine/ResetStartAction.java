/*
 * Runs when the reset subscription starts. It logs, shows the reset-waiting loading message, and
 * marks the current device as being reset in the application's shared extra data.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

import rx.functions.Action0;

final class ResetStartAction implements Action0 {

    final MineMoreFeatureActivity activity;

    ResetStartAction( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void call() {
        XLLog.d( activity.TAG, "重置开始 onStart" );
        activity.showLoading( activity.getString( R.string.str_resetwaiting ), false );
        TimeAlbumApplication.getInstance().getExtraData().setCurrentDeviceReset( true );
    }
    
}
