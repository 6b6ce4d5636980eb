/*
 * Error handler paired with MyPhotoCountAction in updateMyPhotoCount; it only logs, so the cached
 * photo count keeps its previous value, and a null message is logged as the text null.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class MyPhotoCountErrorAction implements Action1<Throwable> {
    final XLDeviceAttributeCache cache;

    MyPhotoCountErrorAction(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    public void call(Throwable e) {
        handleError(e);
    }

    public void handleError(Throwable e) {
        XLLog.error(XLDeviceAttributeCache.TAG, "updateBackupedFileCount onError call"
                + e.getLocalizedMessage());
    }
}
