/*
 * Takes the box-space response and hands its partition list to the device captured at
 * construction.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;

import rx.functions.Action1;

/**
 * The free space of the box's partitions arrived: the device keeps it.
 */
class BoxSpaceResultAction implements Action1<RemoteDownloadBoxSpaceResponse> {
    final RemoteDownloadManger manager;
    final XLDevice device;

    BoxSpaceResultAction(RemoteDownloadManger manager, XLDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void call(RemoteDownloadBoxSpaceResponse response) {
        // Only a successful response, with rtn 0 and a non-null space list, replaces the device's
        // list; any other response leaves the old list in place.
        if (response != null && response.rtn == 0 && response.space != null) {
            device.setBoxSpaceList(response.space);
        }
    }
}
