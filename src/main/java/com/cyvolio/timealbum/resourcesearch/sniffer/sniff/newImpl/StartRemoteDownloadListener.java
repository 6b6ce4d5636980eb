/*
 * Confirm-button handler that closes the dialog, clears the pending fly-animation flag and shows a
 * creating-task progress message. It then submits the task's single URL as a remote download on
 * the current device.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class StartRemoteDownloadListener implements DialogInterface.OnClickListener {

    final DownloadConfirmTask task;

    StartRemoteDownloadListener(DownloadConfirmTask downloadConfirmTask) {
        this.task = downloadConfirmTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.flyAnimPending = false;
        task.activity.showLoading(task.activity.getString(R.string.str_creatingtask),true);
        RemoteDownloadManger.UrlTaskInfo info = new RemoteDownloadManger.UrlTaskInfo();
        info.url = task.url;
        // The value returned by createUrlTasks is stored in the activity's requestCookie field,
        // replacing any earlier value.
        task.activity.requestCookie = RemoteDownloadManger.getInstance().createUrlTasks(task.activity, XZBDeviceManager.getInstance().getCurrentDevice(), new RemoteDownloadManger.UrlTaskInfo[]{info},true,"嗅探");
    }
}
