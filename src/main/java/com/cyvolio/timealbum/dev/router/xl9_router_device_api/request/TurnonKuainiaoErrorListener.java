/*
 * Error listener for a DevTurnonKuainiaoRequest. It stores the request reference and does nothing
 * when Volley delivers an error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TurnonKuainiaoErrorListener implements Response.ErrorListener {
    final DevTurnonKuainiaoRequest request;

    TurnonKuainiaoErrorListener(DevTurnonKuainiaoRequest req) {
        request = req;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
