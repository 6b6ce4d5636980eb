/*
 * Click handler that opens BtFileFromExternalStorageActivity from the create-download screen and
 * then records a statistics event for the new-task page.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class OpenLocalFileListener implements View.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    OpenLocalFileListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BtFileFromExternalStorageActivity.start(activity);
        StatHelperConst.download_newtask_page_1.onEvent();
    }
}
