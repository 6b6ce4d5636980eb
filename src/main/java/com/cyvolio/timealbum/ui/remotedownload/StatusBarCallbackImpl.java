/*
 * Tip bar callback for the remote download screen: tapping the tip does nothing, and closing it
 * hides the tip view with GONE.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.ui.main.StatusBarView;

class StatusBarCallbackImpl implements StatusBarView.OnTipListener {
    final RemoteDownloadActivity activity;

    StatusBarCallbackImpl(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipClick(View v, Object tag) {

    }

    @Override
    public void onTipClose(View v, Object tag) {
        activity.tipBar.tipView.setVisibility(View.GONE);
    }
}
