/*
 * Success listener for a DevTurnonKuainiaoRequest. It stores the request and takes no action on a
 * response.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;

class TurnonKuainiaoSuccessListener implements Response.Listener {

    final DevTurnonKuainiaoRequest request;

    TurnonKuainiaoSuccessListener(DevTurnonKuainiaoRequest req) {
        request = req;
    }

    @Override
    public void onResponse(Object response) {
    }

}
