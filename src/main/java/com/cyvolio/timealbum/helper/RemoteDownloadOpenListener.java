package com.cyvolio.timealbum.helper;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;

class RemoteDownloadOpenListener implements DialogInterface.OnDismissListener {
    final ClipboardHelper helper;
    final TABaseActivity activity;

    RemoteDownloadOpenListener(ClipboardHelper helper, TABaseActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal opens the remote download list with argument 0, whatever closed the
        // dialog.
        RemoteDownloadListActivity.start(activity, 0);
    }
}
