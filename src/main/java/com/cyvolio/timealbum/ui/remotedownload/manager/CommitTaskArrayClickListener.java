/*
 * Runs when the task-array dialog's continue button is tapped: stores each UrlTaskInfo's url and
 * name under the logged-in user's id and captured device id, then forwards the original which to
 * the callback and dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;

final class CommitTaskArrayClickListener implements DialogInterface.OnClickListener {

    final String deviceId;
    final RemoteDownloadManger.UrlTaskInfo[] tasks;
    final DialogInterface.OnClickListener callback;
    CommitTaskArrayClickListener(String deviceId, RemoteDownloadManger.UrlTaskInfo[] tasks,
                                 DialogInterface.OnClickListener callback) {
        this.deviceId = deviceId;
        this.tasks = tasks;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        CachedDownloadTaskManager.getInstance().
                addCachedTaskArray(LoginHelper.getInstance().getUserInfo().getUserId(), deviceId, tasks);
        if (callback != null) {
            callback.onClick(dialog, which);
        }
        dialog.dismiss();
    }
}
