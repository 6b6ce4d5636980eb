/*
 * Runs on the thread started by CheckConnectXZBServerRequest and tries three URLs in order:
 * primary, backup, then the first backup IP base with the file path appended. The first probe that
 * returns 0 ends the run with success. If all three fail, the listener receives failure with a
 * message. Only 0 counts as success, and every other status code is handled the same way.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.tools.UrlConfig;

import com.cyvolio.library.utils.XLLog;

class XZBServerConnectTask implements Runnable {

    final CheckConnectXZBServerRequest request;

    XZBServerConnectTask(CheckConnectXZBServerRequest checkConnectXZBServerRequest) {
        this.request = checkConnectXZBServerRequest;
    }

    @Override
    public void run() {
        int ret = request.probeServer(UrlConfig.dnsCheckPrimaryUrl);
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        ret = request.probeServer(UrlConfig.dnsCheckBackupUrl);
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        // Only index 0 of backupIpBases is tried, so the array must hold at least one entry.
        ret = request.probeServer(UrlConfig.backupIpBases[0] + "/dns_hijack.js");
        if (0 == ret) { // 成功
            XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器成功");
            request.notifySuccess(null);
            return;
        }

        XLLog.i(CheckConnectXZBServerRequest.TAG, "连接dm服务器失败");
        request.notifyFailure("连接下载宝服务器失败");
    }
}
