/*
 * Maps the raw device-info reply to its device id, as an RxJava Func1 step. call delegates to
 * extractDevid, which parses the reply with the shared Gson instance, logs the parsed object and
 * returns its devid.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDeviceInfoResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class DeviceIdMapper implements Func1<String, String> {
    final DevGetDeviceInfoRequest request;

    DeviceIdMapper(DevGetDeviceInfoRequest request) {
        this.request = request;
    }

    @Override
    public String call(String response) {
        return extractDevid(response);
    }

    public String extractDevid(String response) {
        DevGetDeviceInfoResponse rsp = GsonProvider
                .getInstance().getGson().fromJson(response, DevGetDeviceInfoResponse.class);
        XLLog.d(DevGetDeviceInfoRequest.TAG, "orgObservable.map response = " + rsp);
        // Gson returns null for an empty body, and the exception thrown here would then surface as
        // an error in the Observable chain.
        return rsp.getDevid();
    }
}
