/*
 * POSTs a list of file paths to opt=getfilecnt, encoded into the filelist form field, and reports
 * through listeners given the callback and request id. The paths have to be set with setFilePaths
 * before the request builds its params.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Get file count
 */
public class DevGetFileCntRequest extends DevCachedUrlRequest {
    static final String TAG = DevGetFileCntRequest.class.getSimpleName();

    private Map<String, String> params;
    private String filePaths[];

    public DevGetFileCntRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        // 30 second timeout with zero retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setListener(new FileCntListener(this, deviceCallback, requestId));
        setErrorListener(new FileCntErrorListener(this, deviceCallback, requestId));
    }

    @Override
    protected String getBaseUrl() {
        XLLog.d(TAG, "initUrl ");
        StringBuilder sb = new StringBuilder();
        // When isFirstTry() is true the base comes from buildUrl; otherwise it comes from
        // buildPreferredUrl.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=getfilecnt");
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Built once and cached. The paths are joined with "|" and the whole string is
        // Uri-encoded, so "|" becomes %7C.
        if (params == null) {
            params = new HashMap<String, String>();
            String szFilePathParam = StringUtil.joinStrings(filePaths, "|");
            szFilePathParam = Uri.encode(szFilePathParam);
            params.put("filelist", szFilePathParam);
            XLLog.d(TAG, "mFilePathArray = " + szFilePathParam);
        }
        return params;
    }

    /**
     * Has no effect once getParams has built the cached map.
     */
    public void setFilePaths(String[] filePaths) {
        this.filePaths = filePaths;
    }

}
