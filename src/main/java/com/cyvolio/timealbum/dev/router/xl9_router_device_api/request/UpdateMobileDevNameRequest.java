/*
 * Builds a GET request that renames a registered mobile device on the router, identified by its
 * numeric id, and reports the result to an XLDeviceListener under the caller's reqId. initUrl
 * encodes the new name into the query, and the response handler reads rtn and id from the JSON
 * reply.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileDevNameRequest extends _DevBaseGetRequest {

    private String name;
    private int id;
    public UpdateMobileDevNameRequest(XLDevice dev, String name, int id,
            final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        this.name = name;
        this.id = id;
        
        setListener(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String res = (String) response;
                try {
                    JSONObject resJsonObject = new JSONObject(res);
                    // Missing rtn or id fields become -1; a parse failure reports -2 and a
                    // transport error -1, both with id -1.
                    int rtn = resJsonObject.optInt("rtn", -1);
                    int deviceId = resJsonObject.optInt("id", -1);
                    listener.onUpdateMobileDevName(rtn, "ok", reqId, deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUpdateMobileDevName(-2, e.getMessage(), reqId, -1);
                }
            }
    
        });
        setErrorListener(new Response.ErrorListener() {
    
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onUpdateMobileDevName(-1, error.getMessage(), reqId, -1);
            }
        });
    }
    
    @Override
    public String initUrl() {
        StringBuilder sb = new StringBuilder();
        // Retries switch from the active to the backup domain, using the same arguments as the
        // registration request.
        String domain = isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2);
        sb.append(domain);
        sb.append("fname=dlna&opt=updatedevice");
        sb.append("&id=").append(id);
        // Uri.encode escapes spaces and reserved characters in the name, so My Phone is sent as
        // My%20Phone.
        sb.append("&name=").append(Uri.encode(name));
        return sb.toString();
    }

}
