/*
 * Request that adds or changes a tag on a group of device files. The operation is named in the
 * URL, while the tag id, the action and the file list go in the parameters. setTagParams must be
 * called before getParams is first read, because the map is cached.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SetFileTagRequest extends DevCachedUrlRequest {
    
    private Map<String, String> params;
    
    /**
     * Package-private so that both listeners can echo it back with every result.
     */
    int tagId;
    
    private int action;
    
    private long[] fileIds;
    
    public SetFileTagRequest(XLDevice device, DeviceCallback callback, int requestId) {
        super(device, null, null, null);
        setListener(new SetFileTagResponseListener(this, callback, requestId));
        setErrorListener(new SetFileTagErrorListener(this, callback, requestId));
    }

    /**
     * Must be called before the request is queued; later calls do not change parameters that were
     * already built.
     */
    public void setTagParams(int tagId, int action, long[] fileIds) {
        this.tagId = tagId;
        this.action = action;
        this.fileIds = fileIds;
    }
    
    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // The first attempt uses buildUrl, and later attempts use buildPreferredUrl.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=settag");
        return sb.toString();
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Built once and reused, so retries send identical values.
        if(params == null) {
            params = new HashMap<String, String>();
            params.put("tagid", String.valueOf(tagId));
            params.put("action", String.valueOf(action));
            // The file ids are joined by StringUtil.joinLongs with a comma separator and square
            // brackets.
            params.put("filelist", StringUtil.joinLongs(fileIds, ",", "[", "]"));
        }
        return params;
    }
}
