/*
 * Rx mapping step for DeviceManagerBaseRequest.asObservable that deserializes the raw response
 * string into the class given at construction, using the shared Gson instance.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class DeviceManagerResponseMapper implements Func1{

    final DeviceManagerBaseRequest request;
    final Class responseType;

    DeviceManagerResponseMapper(DeviceManagerBaseRequest request, Class cls){
        this.request = request;
        this.responseType = cls;
    }

    @Override
    public Object call(Object o) {
        return parseResponse((String)o);
    }

    public Object parseResponse(String response){
        return GsonProvider.getInstance().getGson().fromJson(response, responseType);
    }

}
