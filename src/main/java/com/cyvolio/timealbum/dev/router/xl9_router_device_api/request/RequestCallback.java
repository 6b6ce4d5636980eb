/*
 * Callback contract with a tag, a success hook that takes the response string, and a failure hook
 * that takes an error code and the Volley error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.VolleyError;

public interface RequestCallback {
    
    String getTag();
    
    boolean onSuccess(String s);
    
    boolean onFailure(int errorCode, VolleyError error);
}
