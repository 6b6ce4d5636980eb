/*
 * Checks the device's update-info response and shows the sort button only when the device's local
 * version code is at least 181.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Action1;

class SortSupportCheckAction implements Action1<DevUpdateInfoResponse> {
    final DownloadedActivity activity;

    SortSupportCheckAction(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(DevUpdateInfoResponse response) {
        checkSortSupport(response);
    }

    public void checkSortSupport(DevUpdateInfoResponse response) {
        XLLog.d("DownloadedActivity", "checkDevIfSupportSort, response.getLocalVersionCode=" + response.getLocalVersionCode());

        // For example, 180 shows nothing and 181 shows the button. This code never hides the
        // button.
        if (response.getLocalVersionCode() >= 181) {
            activity.showSortButton();
        }
    }
}
