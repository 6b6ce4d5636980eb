/*
 * Success handler for the count-only album query from XLDeviceAttributeCache.updateMyPhotoCount,
 * run on the main thread; call forwards to handleResponse, which on rtn 0 stores the total as the
 * photo count.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;

import rx.functions.Action1;

class MyPhotoCountAction implements Action1<DevGetPhotoAlbumResponse> {
    final XLDeviceAttributeCache cache;

    MyPhotoCountAction(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    public void call(DevGetPhotoAlbumResponse response) {
        handleResponse(response);
    }

    public void handleResponse(DevGetPhotoAlbumResponse response) {
        XLLog.info(XLDeviceAttributeCache.TAG, "updateBackupedFileCount onNext call");

        if (response.rtn == 0) {
            // Negative totals are stored as 0.
            cache.setMyPhotoCount(response.total >= 0 ? response.total : 0);
        }
    }
}
