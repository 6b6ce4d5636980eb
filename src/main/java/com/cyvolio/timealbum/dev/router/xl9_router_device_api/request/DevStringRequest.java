/*
 * Device-facing subclass of Volley's StringRequest that passes the URL and both listeners straight
 * through, so it sends a GET, that constructor's default.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 访问设备的字符串请求
 *
 */
public class DevStringRequest extends StringRequest{

    public DevStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

}
