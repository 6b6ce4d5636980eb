/*
 * Handles the fragment's title-bar back button by asking the hosting settings activity to go back.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SetRemoteDownloadFragment fragment;

    BackClickListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.settingActivity.goBack();
    }
}
