/*
 * Rx mapping step that logs an update-info reply and parses it from XML into
 * DevUpdateInfoResponse. On failure it logs the exception and rethrows it wrapped in a
 * RuntimeException.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Func1;

final class ParseUpdateInfoFunc implements Func1<String, DevUpdateInfoResponse> {
    @Override
    public DevUpdateInfoResponse call(String response) {
        return parseUpdateInfo(response);
    }

    public DevUpdateInfoResponse parseUpdateInfo(String response) {
        XLLog.d("CheckDevUpdateInfoRequest", "response=" + response);
        try {
            // fromXmlString can throw checked exceptions, which Func1.call cannot declare, so they
            // are caught and wrapped below.
            return DevUpdateInfoResponse.fromXmlString(response);
        } catch (Exception e) {
            XLLog.d("CheckDevUpdateInfoRequest", "Exception e" + e);
            throw new RuntimeException(e);
        }
    }
}
