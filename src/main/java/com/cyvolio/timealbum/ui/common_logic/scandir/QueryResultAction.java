/*
 * Success consumer for the scan-dir query. It turns a device key-value response into exactly one
 * callback: onQueryValue for an accepted value or onQueryError otherwise.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;

import rx.functions.Action1;

class QueryResultAction implements Action1 {
    final ScanDirCheckerImpl owner;
    final ScanDirCheckerImpl.ScanDirCallback callback;

    QueryResultAction(ScanDirCheckerImpl scanDirCheckerImpl, ScanDirCheckerImpl.ScanDirCallback scanDirCallback) {
        owner = scanDirCheckerImpl;
        callback = scanDirCallback;

    }

    @Override
    public void call(Object t) {
        handleResponse((DevGetKeyValueResponse) t);
    }

    public void handleResponse(DevGetKeyValueResponse response) {
        // A null response and a non-zero rtn code are both treated as query errors, the same as a
        // thrown error.
        if (response == null) {
            callback.onQueryError();
            return;
        }

        if (response.getRtn() != 0) {
            callback.onQueryError();
            return;
        }

        // 正常
        String value = response.getValue();
        // Only the two accepted constants pass. For example, a value of "3" or a null value falls
        // through to onQueryError.
        if (TextUtils.equals(value, ScanDirCheckerImpl.VALUE_ONE)
                || TextUtils.equals(value, ScanDirCheckerImpl.VALUE_TWO)) {
            callback.onQueryValue(value);
            return;
        }

        // 未设置或者异常
        callback.onQueryError();
    }
}
