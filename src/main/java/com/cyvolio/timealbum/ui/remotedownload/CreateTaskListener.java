/*
 * Create-task button handler. It pulls URLs out of the input text, drops duplicates, wraps each
 * URL in a UrlTaskInfo and asks the download manager to create the tasks on the current device.
 * The value it returns is kept in the activity's pendingCookie. A loading indicator goes up first,
 * and this method only takes it down on the path where no URL is found.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.Iterator;
import java.util.List;

class CreateTaskListener implements View.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    CreateTaskListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With empty input nothing happens: no loading indicator and no toast.
        if (!TextUtils.isEmpty(activity.urlInput.getText().toString())) {
            activity.showLoading("\u6b63\u5728\u521b\u5efa\u4efb\u52a1", false);
            // Extraction runs on the raw text, so text that is not empty but holds no URL ends in
            // the branch below that shows a toast.
            List<String> urls = UrlUtils.removeDuplicates(UrlUtils.extractUrls(activity.urlInput
                    .getText().toString()));
            if (urls.isEmpty()) {
                activity.dismissLoading();
                activity.showToast("\u975e\u6cd5url\uff0c\u521b\u5efa\u5931\u8d25");
            } else {
                // The array is sized from the de-duplicated list, so the index i fills it exactly
                // once per URL.
                RemoteDownloadManger.UrlTaskInfo[] builtTasks = new RemoteDownloadManger.UrlTaskInfo[urls.size()];
                int i = 0;
                Iterator<String> itr = urls.iterator();
                while (itr.hasNext()) {
                    String url = itr.next();
                    RemoteDownloadManger.UrlTaskInfo task = new RemoteDownloadManger.UrlTaskInfo();
                    builtTasks[i] = task;
                    builtTasks[i].url = url;
                    i++;
                }
                // Both branches make the same call and differ only in the source label, which is
                // chosen by hasScannedUrl.
                if (activity.hasScannedUrl) {
                    activity.pendingCookie = RemoteDownloadManger.getInstance().createUrlTasks(
                            activity, XZBDeviceManager.getInstance().getCurrentDevice(), builtTasks,
                            true, "\u521b\u5efa\u4efb\u52a1\u754c\u9762-\u626b\u7801");
                } else {
                    activity.pendingCookie = RemoteDownloadManger.getInstance().createUrlTasks(
                            activity, XZBDeviceManager.getInstance().getCurrentDevice(), builtTasks,
                            true, "\u521b\u5efa\u4efb\u52a1\u754c\u9762-\u94fe\u63a5");
                }
            }
        }
    }
}
