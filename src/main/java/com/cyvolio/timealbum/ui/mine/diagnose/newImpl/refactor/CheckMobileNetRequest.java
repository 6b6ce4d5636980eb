/*
 * Checks synchronously whether mobile data is on, using the application context. Success and
 * failure each carry a short status text as the payload, and no thread is started.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

/**
 * @Description: 检测移动网络是否打开
 */
public class CheckMobileNetRequest extends DiagnoseRequest {
    private static final String TAG = CheckMobileNetRequest.class.getSimpleName();

    @Override
    public void perform() {
        boolean isMoblieOpen = NetworkUtil.isMobileOpen(TimeAlbumApplication.getContext());
        if (isMoblieOpen) {
            XLLog.i(TAG, "mobile net open");
            notifySuccess("移动网打开");
        } else {
            XLLog.i(TAG, "mobile net fail");
            notifyFailure("移动网关闭");
        }
    }
}
