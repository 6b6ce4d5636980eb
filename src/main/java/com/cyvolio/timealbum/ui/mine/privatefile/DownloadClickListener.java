/*
 * Forwards clicks on the edit bar's download item to PrivateFileActivity.onDownloadClick.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final PrivateFileActivity activity;

    DownloadClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onDownloadClick();
    }
}
