package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdjustImageOrderErrorListener implements Response.ErrorListener {
    final AdjustImageOrderRequest request;

    AdjustImageOrderErrorListener(AdjustImageOrderRequest request) {
        this.request = request;
    }

    /**
     * Failures are ignored. Nothing is logged or reported to any caller.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
