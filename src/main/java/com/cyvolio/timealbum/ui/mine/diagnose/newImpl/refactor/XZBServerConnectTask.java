package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.XLLog;

class XZBServerConnectTask implements Runnable {

    final CheckConnectXZBServerRequest request;

    XZBServerConnectTask(CheckConnectXZBServerRequest checkConnectXZBServerRequest) {
        this.request = checkConnectXZBServerRequest;
    }

    @Override
    public void run() {
        int ret = request.probeServer("http://download-main.example");
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        ret = request.probeServer("http://download-backup.example");
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        ret = request.probeServer("http://203.0.113.10");
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器失败");
        request.notifyFailure("连接下载宝服务器失败");
    }
}
