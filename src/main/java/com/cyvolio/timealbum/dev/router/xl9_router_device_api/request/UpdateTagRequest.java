/*
 * Asks the device's dlna updatetag operation to set a tag's name, sending tagid and name as
 * request parameters. Call setTagInfo before the request is sent. Replies go to
 * UpdateTagSuccessListener or UpdateTagErrorListener under the caller's code.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class UpdateTagRequest extends DevCachedUrlRequest {

    private String name;

    /**
     * Package-visible so UpdateTagSuccessListener can report this id when the reply cannot be
     * parsed.
     */
    int tagId;
    /**
     * Built on the first getParams call and cached, so a later setTagInfo does not change what is
     * sent.
     */
    private Map<String, String> params;

    public UpdateTagRequest(final XLDevice dev, final DeviceCallback callback, final int accessCode) {
        super(dev, null, null, null);
        setListener(new UpdateTagSuccessListener(this, callback, accessCode));
        setErrorListener(new UpdateTagErrorListener(this, callback, accessCode));
    }

    public void setTagInfo(int tagId, String tagName) {
        this.name = tagName;
        this.tagId = tagId;
    }

    @Override
    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(isFirstTry()
                ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=updatetag");
        return builder.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<String, String>();
            // String.valueOf turns tagId 12 into "12", and the name is stored exactly as set.
            params.put("tagid", String.valueOf(tagId));
            params.put("name", name);
        }
        return params;
    }

}
