/*
 * Closes the admin activity when the attached view is clicked, with no confirmation or saving
 * step.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    FinishClickListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
