/*
 * Rx mapping step that parses a file-exists reply as XML into DevExistFileResponse. Any parse
 * exception is rethrown wrapped in a RuntimeException, since Func1.call cannot declare checked
 * ones.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevExistFileResponse;

import rx.functions.Func1;

final class ParseExistsFileFunc implements Func1<String, DevExistFileResponse> {
    @Override
    public DevExistFileResponse call(String response) {
        return parseExistsFile(response);
    }

    public DevExistFileResponse parseExistsFile(String response) {
        try {
            return DevExistFileResponse.fromXml(response);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
