/*
 * Success listener for a DevTurnoffKuainiaoRequest. It holds the request and takes no action when
 * a response arrives.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;

class TurnoffKuainiaoSuccessListener implements Response.Listener {

    final DevTurnoffKuainiaoRequest request;

    TurnoffKuainiaoSuccessListener(DevTurnoffKuainiaoRequest req) {
        request = req;
    }

    @Override
    public void onResponse(Object response) {
    }
}
