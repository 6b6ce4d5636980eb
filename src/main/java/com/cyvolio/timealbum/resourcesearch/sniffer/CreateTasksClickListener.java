/*
 * Handles the confirm button of the clipboard dialog. It closes the dialog, wraps each copied
 * address in its own UrlTaskInfo in the same order, and submits them as one batch to the current
 * device. The returned id goes into SniffProxyImpl.sTaskId so that the later creation event can be
 * matched to this batch.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.dialog.yingba_guide.ShowDialogContext;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class CreateTasksClickListener implements DialogInterface.OnClickListener {
    final SniffProxyImpl proxy;
    final String[] urls;

    CreateTasksClickListener(SniffProxyImpl proxy, String[] urls) {
        this.proxy = proxy;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        proxy.hideClipboardDialog();
        RemoteDownloadManger.UrlTaskInfo[] urlTaskInfos = new RemoteDownloadManger.UrlTaskInfo[urls.length];
        int i = 0;
        for (String address : urls) {
            RemoteDownloadManger.UrlTaskInfo urlTaskInfo = new RemoteDownloadManger.UrlTaskInfo();
            urlTaskInfo.url = address;
            urlTaskInfos[i++] = urlTaskInfo;
        }
        // This overwrites any earlier id, so only the latest batch's result event passes the
        // cookie check.
        SniffProxyImpl.sTaskId = RemoteDownloadManger.getInstance().createUrlTasks(proxy.mActivity, XZBDeviceManager.getInstance().getCurrentDevice(), urlTaskInfos, true, "剪贴板");
        ShowDialogContext.getInstance().show(proxy.mActivity);
    }
}
