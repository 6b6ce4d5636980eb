/*
 * RxJava mapping step that turns a reset reply string into its result code through the request's
 * parseErrorCode.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import rx.functions.Func1;

class DevResetResultMapper implements Func1<String, Integer> {
    
    final DevResetRequest request;
    
    DevResetResultMapper(DevResetRequest request) {
        this.request = request;
    }
    
    @Override
    public Integer call(String s) {
        return mapResult(s);
    }
    
    public Integer mapResult(String response) {
        return request.parseErrorCode(response);
    }
}
