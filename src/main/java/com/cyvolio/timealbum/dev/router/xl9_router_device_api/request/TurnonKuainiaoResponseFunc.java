/*
 * Converts the device's JSON reply to the turn-on request into a KuainiaoStatusResponse with the
 * shared Gson instance.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class TurnonKuainiaoResponseFunc implements Func1<String, KuainiaoStatusResponse> {

    final TurnonKuainiaoFunc parent;

    TurnonKuainiaoResponseFunc(TurnonKuainiaoFunc f) {
        parent = f;
    }
    @Override
    public KuainiaoStatusResponse call(String s) {
        return parseResponse(s);
    }


    public KuainiaoStatusResponse parseResponse(String response){
        XLLog.d(DevTurnonKuainiaoRequest.TAG, "onresponse = "+response);
        // Remains null when parsing fails. The empty catch swallows every exception, so a
        // malformed body reaches the subscriber as null, not as an error.
        KuainiaoStatusResponse res = null;
        try {
            res = GsonProvider.getInstance().getGson().fromJson(response, KuainiaoStatusResponse.class);
        }catch (Exception e){}
        return res;
    }
}
