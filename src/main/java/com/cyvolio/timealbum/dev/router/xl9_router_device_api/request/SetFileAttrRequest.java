/*
 * Request that sets the hidden and shared flags on a group of device files. The operation is named
 * in the URL, while the flags and file ids go in the request parameters. setAttrs must be called
 * before Volley first reads getParams, because the parameter map is built once and then reused.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SetFileAttrRequest extends DevCachedUrlRequest {
    
    /**
     * Built on the first getParams call and reused after that, including on retries.
     */
    private Map<String, String> params;
    
    private int hidden;
    
    private int shared;
    
    private long[] fileIds;
    
    public SetFileAttrRequest(XLDevice device, DeviceCallback callback, int requestId) {
        super(device, null, null, null);
        setListener(new SetFileAttrResponseListener(this, callback, requestId));
        setErrorListener(new SetFileAttrErrorListener(this, callback, requestId));
    }
    
    /**
     * Has no effect on parameters that have already been built.
     */
    public void setAttrs(int hidden, int shared, long[] ids) {
        this.hidden = hidden;
        this.shared = shared;
        fileIds = ids;
    }
    
    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // The first attempt uses buildUrl. Retries switch to buildPreferredUrl, so the operation
        // suffix stays the same on both.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=setfileattr");
        return sb.toString();
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Values are fixed at first use, so every retry sends the same flags and ids.
        if(params == null) {
            params = new HashMap<String, String>();
            params.put("ishide", String.valueOf(hidden));
            params.put("isshare", String.valueOf(shared));
            // The file ids are joined by StringUtil.joinLongs with a comma separator and square
            // brackets.
            params.put("id", StringUtil.joinLongs(fileIds, ",", "[", "]"));
        }
        return params;
    }
}
