/*
 * Reports synchronously whether Wi-Fi is on, using the application context, and success and
 * failure each carry a short status text. On failure the listener is notified before the log line
 * is written.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

/**
 * @Description: 检测WiFi是否正常
 */
public class CheckWifiRequest extends DiagnoseRequest {
    private static final String TAG = CheckWifiRequest.class.getSimpleName();

    @Override
    public void perform() {
        boolean isWifiOpen = NetworkUtil.isWifiOpen(TimeAlbumApplication.getContext());
        if (isWifiOpen) {
            XLLog.i(TAG, "check wifi success");
            notifySuccess("wifi已打开");
        } else {
            notifyFailure("wifi未打开");
            XLLog.i(TAG, "check wifi fail");
        }
    }

}
