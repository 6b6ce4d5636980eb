/*
 * Builds the GET request that asks the device to delete tags by id. The ids are sent in a
 * "filelist" parameter in the bracketed list form. setTagIds must be called before the URL is
 * first built, because getParams builds its map once and reuses it on every later call.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DeleteTagRequest extends DevCachedUrlRequest {
    private Map<String, String> params;
    private int[] tagIds;

    public DeleteTagRequest(XLDevice dev, DeviceCallback callback, int requestId) {
        super(dev, null, null, null);
        setListener(new DeleteTagSuccessListener(this, callback, requestId));
        setErrorListener(new DeleteTagErrorListener(this, callback, requestId));
    }

    @Override
    public String getBaseUrl() {
        // The first attempt uses buildUrl. After a retry clears the cached URL, buildPreferredUrl
        // supplies the base instead.
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) :
                com.cyvolio.timealbum.dev.DeviceUrls.buildPreferredUrl(getReqDev(),
                        1, 2))
                + "fname=dlna&opt=deltag";
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<>();
            //[12,3456]
            params.put("filelist", com.cyvolio.timealbum.tools.StringUtil.joinInts(tagIds, ",", "[", "]"));
        }
        return params;
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }
}
