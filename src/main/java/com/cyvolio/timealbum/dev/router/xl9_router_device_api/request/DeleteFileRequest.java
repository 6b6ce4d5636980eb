/*
 * Builds the GET request that asks the device to delete files by id, with its own listeners
 * reporting to the caller's DeviceCallback. All ids travel in a single "filelist" parameter.
 * setFileIds has to be called before the URL is first built, because getParams fills its map only
 * once.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.Map;

public class DeleteFileRequest extends DevCachedUrlRequest {
    private Map<String, String> params;
    private long[] fileIds;

    public DeleteFileRequest(XLDevice dev,  DeviceCallback callback, int requestId) {
        super(dev, null, null, null);
        setListener(new DeleteFileSuccessListener(this, callback, requestId));
        setErrorListener(new DeleteFileErrorListener(this, callback, requestId));
    }

    @Override
    public String getBaseUrl() {
        return (isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) :
                com.cyvolio.timealbum.dev.DeviceUrls.buildPreferredUrl(getReqDev(),
                        1, 2))
                + "fname=dlna&opt=delfile";
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            params = new HashMap<>();
            // The ids are joined with "," between them and wrapped in "[" and "]", the same list
            // form DeleteTagRequest uses for tag ids.
            params.put("filelist", com.cyvolio.timealbum.tools.StringUtil.joinLongs(fileIds, ",", "[", "]"));
        }
        return params;
    }

    public void setFileIds(@NonNull long[] fileIds) {
        // Only the array reference is kept, so the ids are read when getParams first runs; changes
        // made after that are not sent.
        this.fileIds = fileIds;
    }


}
