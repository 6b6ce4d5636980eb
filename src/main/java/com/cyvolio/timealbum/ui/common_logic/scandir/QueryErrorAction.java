/*
 * Error consumer for the scan-dir query subscription. Any throwable from the request is reported
 * to the callback as onQueryError, and the exception details are dropped.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import rx.functions.Action1;

class QueryErrorAction implements Action1 {
    final ScanDirCheckerImpl owner;
    final ScanDirCheckerImpl.ScanDirCallback callback;

    QueryErrorAction(ScanDirCheckerImpl scanDirCheckerImpl, ScanDirCheckerImpl.ScanDirCallback scanDirCallback) {
        owner = scanDirCheckerImpl;
        callback = scanDirCallback;
    }

    @Override
    public void call(Object t) {
        // The raw Action1 receives Object; the cast holds because RxJava passes the onError
        // throwable here.
        handleError((Throwable) t);
    }

    public void handleError(Throwable t) {
        callback.onQueryError();
    }
}
