/*
 * Carries the handler, device and peer id across the asynchronous remote user id query. On any
 * result it first dismisses the handler's loading indicator. A result of 0 then goes to
 * dispatchQueryResult, and any other value goes straight to handleRemoteStatus as status flags.
 */
package com.cyvolio.timealbum.ui.common_logic.remotedownload;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class RemoteQueryCallback implements RemoteDownloadManger.ResultCallback {
    final RemoteDownloadActionHandler handler;
    final XLDevice device;
    final String peerId;

    RemoteQueryCallback(RemoteDownloadActionHandler handler, XLDevice device, String peerId) {
        this.handler = handler;
        this.device = device;
        this.peerId = peerId;

    }

    @Override
    public void onResult(int result) {
        handler.host.dismissLoading();
        if (result == 0) {
            handler.dispatchQueryResult(device, peerId);
            return;
        }

        handler.handleRemoteStatus(result, device, peerId);
    }
}
