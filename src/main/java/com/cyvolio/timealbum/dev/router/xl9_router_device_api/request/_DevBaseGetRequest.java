package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.XLDevice;

/**
 * GET request whose address comes from initUrl(); the user and the parameters are appended as
 * for every cached-URL request.
 */
public abstract class _DevBaseGetRequest extends DevCachedUrlRequest {

    public _DevBaseGetRequest(XLDevice dev, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(dev, url, listener, errorListener);
    }

    protected abstract String initUrl();

    @Override
    protected String getBaseUrl() {
        return initUrl();
    }
}
