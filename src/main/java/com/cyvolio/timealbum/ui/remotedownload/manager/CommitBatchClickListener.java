/*
 * Runs when the batch dialog's continue button is tapped: stores every url-to-fileName entry under
 * the logged-in user's id and the captured device id, then passes the original which on to the
 * callback and dismisses.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.ArrayList;

final class CommitBatchClickListener implements DialogInterface.OnClickListener {

    final String deviceId;
    /**
     * Raw type; addCachedTasks reads it as a list of url-to-fileName maps.
     */
    final ArrayList tasks;
    final DialogInterface.OnClickListener callback;
    CommitBatchClickListener(String deviceId, ArrayList tasks, DialogInterface.OnClickListener callback) {
        this.deviceId = deviceId;
        this.tasks = tasks;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        CachedDownloadTaskManager.getInstance().
                addCachedTasks(LoginHelper.getInstance().getUserInfo().getUserId(), deviceId, tasks);
        if (callback != null) {
            callback.onClick(dialog, which);
        }
        dialog.dismiss();
    }
}
