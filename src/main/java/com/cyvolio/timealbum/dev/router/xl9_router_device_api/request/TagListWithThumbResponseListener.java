/*
 * Decodes the JSON reply to a tag list request with Gson. The request's convertTags turns it into
 * FileListResult entries, which go to onFileInfoListResult with the device code and the request's
 * start offset. Any failure is reported as -1 with "json error".
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryTagListWithThumbResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;

class TagListWithThumbResponseListener implements Response.Listener {
    
    final TagThumbListRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;

    TagListWithThumbResponseListener(TagThumbListRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }
    
    public void parseResponse(String s) { 
        try {
            XLLog.d(request.TAG, "onResponse = " + s);
            DevQueryTagListWithThumbResponse queryTagListWithThumbResponse = GsonProvider.getInstance().getGson().fromJson(s, DevQueryTagListWithThumbResponse.class);
            // convertTags may return null, which is handled below.
            ArrayList<FileListResult> fileListResults = request.convertTags(queryTagListWithThumbResponse);
            // A null list is passed as a null array. Otherwise the list is copied into an array of
            // the same size, and rtn is passed through unchanged.
            callback.onFileInfoListResult(queryTagListWithThumbResponse.rtn, "ok", requestId, fileListResults == null ? null : fileListResults.toArray(new FileListResult[fileListResults.size()]), request.start);
        } catch (Exception e) {
            // Any exception, including one thrown inside convertTags, is reported as -1 with no
            // results but with the same start offset.
            callback.onFileInfoListResult(-1, "json error", requestId, null, request.start);
        }
    }
}
