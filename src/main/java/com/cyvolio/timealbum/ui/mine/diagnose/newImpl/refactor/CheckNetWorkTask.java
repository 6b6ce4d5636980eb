/*
 * Runs one probe of the configured network check URL and reports the request's outcome: success
 * when probeUrl returns true, failure otherwise, each with a short fixed message.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.tools.UrlConfig;

import com.cyvolio.library.utils.XLLog;

class CheckNetWorkTask implements Runnable {
    final CheckNetWorkRequest request;

    CheckNetWorkTask(CheckNetWorkRequest checkNetWorkRequest) {
        this.request = checkNetWorkRequest;
    }

    @Override
    public void run() {
        if (request.probeUrl(UrlConfig.netCheckUrl)) {
            XLLog.d(CheckNetWorkRequest.TAG, "网络 ping 通  ...");
            request.notifySuccess("网络成功");
            // Returning here keeps a success from also posting a failure.
            return;
        }
        XLLog.d(CheckNetWorkRequest.TAG, "网络 ping 失败  ...");
        request.notifyFailure("网络失败");
    }
}
