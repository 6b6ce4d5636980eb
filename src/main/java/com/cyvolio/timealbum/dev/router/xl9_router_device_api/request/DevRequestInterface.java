/*
 * Declares the URL-building hook and the success and error callbacks a device request supplies.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.VolleyError;

public interface DevRequestInterface {
    public String initUrl();
    public boolean onSuccess(String response);
    public boolean onError(int errCode, VolleyError error);
}
