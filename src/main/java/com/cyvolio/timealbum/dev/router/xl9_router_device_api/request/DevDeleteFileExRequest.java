/*
 * Deletes a list of device files with a POST to opt=delfileex, sending them as one filelist form
 * field. The callback constructor installs listeners and a single-attempt retry policy, but paths
 * must be supplied through setFilePaths. The array constructor is used by deleteFiles, which
 * parses the JSON reply into DevDeleteFileExResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteFileExResponse;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class DevDeleteFileExRequest extends DevCachedUrlRequest {
    static final String TAG = DevDeleteFileExRequest.class.getSimpleName();

    private Map<String, String> params;
    private String filePaths[];

    public DevDeleteFileExRequest(XLDevice reqDev, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        // Uses a 30 second timeout and zero retries, so a slow delete is not sent twice.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setListener(new DeleteFileExSuccessListener(this, deviceCallback, requestId));
        setErrorListener(new DeleteFileExErrorListener(this, deviceCallback, requestId));
    }

    /**
     * Sets no listeners and no custom retry policy; the response is consumed through the
     * observable returned by deleteFiles.
     */
    public DevDeleteFileExRequest(XLDevice reqDev,String filePaths[]){
        super(reqDev, null, null, null);
        this.filePaths = filePaths;
    }
    public static Observable<DevDeleteFileExResponse> deleteFiles(XLDevice device,String[] filePaths){
        return new DevDeleteFileExRequest(device, filePaths)
            .getJsonResponseObservable(DevDeleteFileExResponse.class);
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=delfileex");
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Built once and cached, so later setFilePaths calls do not change a request that has
        // already produced its params.
        if (params == null) {
            params = new HashMap<String, String>();
            // The paths are joined with "|" and then encoded as a whole. If the join yields
            // "/a|/b", the field value is "%2Fa%7C%2Fb".
            String szFilePathParam = StringUtil.joinStrings(filePaths, "|");
            szFilePathParam = Uri.encode(szFilePathParam);
            params.put("filelist", szFilePathParam);
            XLLog.d(TAG, "mFilePathArray = " + szFilePathParam);
        }
        return params;
    }

    /**
     * Must be called before getParams first runs.
     */
    public void setFilePaths(String[] filePaths) {
        this.filePaths = filePaths;
    }

}
