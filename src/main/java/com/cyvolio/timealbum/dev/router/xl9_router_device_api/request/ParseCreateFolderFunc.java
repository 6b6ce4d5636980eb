/*
 * Rx mapping step that parses a create-folder reply as XML into DevCreateFolderResponse. Any parse
 * exception is rethrown wrapped in a RuntimeException, because Func1.call cannot declare checked
 * exceptions.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateFolderResponse;

import rx.functions.Func1;

final class ParseCreateFolderFunc implements Func1<String, DevCreateFolderResponse> {
    @Override
    public DevCreateFolderResponse call(String response) {
        return parseCreateFolder(response);
    }

    public DevCreateFolderResponse parseCreateFolder(String response) {
        try {
            return DevCreateFolderResponse.fromXml(response);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
