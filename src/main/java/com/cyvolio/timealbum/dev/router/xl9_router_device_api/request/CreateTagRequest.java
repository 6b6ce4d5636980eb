/*
 * Builds the GET request that asks the device to create a tag, and connects its own success and
 * error listeners to the caller's DeviceCallback and requestId. setTagArgs must be called before
 * the URL is first built, because getParams fills its map once and then reuses it.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class CreateTagRequest extends DevCachedUrlRequest {
    /**
     * Filled on the first getParams call and returned unchanged on every later call, including
     * calls made during retries.
     */
    private Map<String, String> params;

    private String tagName;
    private long createTime;
    private int parentTagId;

    public CreateTagRequest(XLDevice dev, DeviceCallback callback, int requestId) {
        super(dev, null, null, null);
        setListener(new CreateTagSuccessListener(this, callback, requestId));
        setErrorListener(new CreateTagErrorListener(this, callback, requestId));
    }

    public void setTagArgs(String tagName, long createTime, int parentTagId) {
        this.tagName = tagName;
        this.createTime = createTime;
        this.parentTagId = parentTagId;
    }

    @Override
    public String getBaseUrl() {
        // The first attempt uses DeviceUrls.buildUrl. Once a retry clears the cached URL,
        // isFirstTry is false and buildPreferredUrl supplies the base instead, with the same
        // operation query appended.
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) :
                com.cyvolio.timealbum.dev.DeviceUrls.buildPreferredUrl(getReqDev(),
                        1, 2))
                + "fname=dlna&opt=newtag";
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<>();
            // The name is percent-encoded here because DevCachedUrlRequest.getUrl appends values
            // as they are; for example, "my tag" becomes "my%20tag".
            String encodedName = Uri.encode(tagName);
            params.put("name", encodedName);
            // A parent id of -1 means no parent and is sent as an empty value, giving
            // "parenttagid=". Any other id is sent as its decimal text.
            params.put("parenttagid", parentTagId == -1 ? "" : String.valueOf(parentTagId));
            params.put("createtime", String.valueOf(createTime));
        }
        return params;
    }
}
