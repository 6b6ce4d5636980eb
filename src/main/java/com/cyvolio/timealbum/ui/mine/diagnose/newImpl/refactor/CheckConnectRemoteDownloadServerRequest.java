/*
 * Requests the list of remote download peers and reports success only when the current device is
 * in the list and online. perform subscribes this object to the event bus, then queues a
 * RemoteDownloadListPeerReqTask. The reply arrives as a RemoteDownloadListPeerEvent on the main
 * thread.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.RemoteDownloadListPeerEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadListPeerReqTask;
import com.cyvolio.timealbum.tools.EventBusUtil;

public class CheckConnectRemoteDownloadServerRequest extends DiagnoseRequest {

    private static final String TAG = CheckConnectRemoteDownloadServerRequest.class.getSimpleName();
    /**
     * Cookie of the queued task, compared with each event so that replies to other peer-list
     * requests are ignored.
     */
    private int requestCookie;

    @Override
    public void perform() {
        // Subscribing first means the object is already registered when the task's reply is
        // posted.
        EventBusUtil.register(this);
        requestDownloadPeers();
    }

    private void requestDownloadPeers() {
        RemoteDownloadListPeerReqTask task = new RemoteDownloadListPeerReqTask(0);
        RequestManager.getInstance().addRequest(task);
        requestCookie = task.getCookie();
    }

    public void onEventMainThread(RemoteDownloadListPeerEvent event) {
        XLLog.i(TAG, "onEventMainThread RemoteDownloadListPeerEvent");
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (event.getCookie() == requestCookie) {
            String msg = "返回码：" + event.getErrorCode();
            // With no current device there is no peer id to match, so this request is reported
            // as failed.
            if (event.getErrorCode() == 0 && xlDevice != null) {
                XLLog.i(TAG, "onEventMainThread event.getErrorCode() == 0");
                if (event.getResponse() != null) {
                    if (event.getResponse().peerList != null) {
                        for (int i = 0; i < event.getResponse().peerList.size(); i++) {
                            // A peer with a matching pid but online not equal to 1 does not stop
                            // the scan; with no online match the code falls through to failure.
                            if (event.getResponse().peerList.get(i).pid.equals(xlDevice.getPeerId())) {
                                XLLog.i(TAG, "onEventMainThread event.getResponse().peerList.get(i).pid.equals(xlDevice.getPeerId())");
                                if (event.getResponse().peerList.get(i).online == 1) {
                                    XLLog.i(TAG, "onEventMainThread event.getResponse().peerList.get(i).online == 1");
                                    notifySuccess(msg);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // The failure text is the return-code prefix plus the code, with the error message
            // appended only when it is non-empty; a zero code with no online match still ends
            // here.
            notifyFailure(TextUtils.isEmpty(event.getErrorMsg()) ? msg : msg + " 错误信息：" + event.getErrorMsg());
        }
    }
}
