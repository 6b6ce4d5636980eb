/*
 * Builds a POST request that asks the device to run a file operation over paired lists of source
 * and destination paths. setOperation must be called before the request is queued, because
 * getParams and getBody both read the fields it fills. The constructor wires listeners that report
 * the reply, or a failure, to the caller's callback under its request id. The operation is sent
 * twice over: once as params and once as a JSON body.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevFilesOptRequest extends DevCachedUrlRequest {

    private int opt;
    private int para;
    private List<String> srcPaths;
    private List<String> dstPaths;

    public DevFilesOptRequest(XLDevice device, DeviceCallback callback, int requestId) {
        super(device, null, null, null);
        setListener(new FilesOptListener(this, callback, requestId));
        setErrorListener(new FilesOptErrorListener(this, callback, requestId));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder stringBuilder = new StringBuilder();

        // The first attempt uses buildUrl and a retry uses buildPreferredUrl, following the base
        // class's first-try flag.
        stringBuilder.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
                2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1,
                2));
        stringBuilder.append("fname=dlna&opt=filesopt");
        return stringBuilder.toString();
    }

    /**
     * Built on the first getParams call and then reused, so a later setOperation call does not
     * change params that were already built.
     */
    private Map<String, String> params;

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if(params == null){
            params = new HashMap<>();
            params.put("opt", String.valueOf(opt));
            params.put("para", String.valueOf(para));
            // getUrl appends the params as given, so the JSON's quotes are encoded here.
            params.put("src", Uri.encode(new JSONArray(srcPaths).toString()));
            params.put("dst", Uri.encode(new JSONArray(dstPaths).toString()));
        }
        return params;
    }

    /**
     * Both lists stay empty unless source and destination are each non-null and non-empty; for
     * example, a null dstList with three sources sends two empty arrays. Each path is URI-encoded
     * as it is stored, so "a b.jpg" becomes "a%20b.jpg".
     */
    public void setOperation(int op, int p, List<String> srcList, List<String> dstList) {
        opt = op;
        para = p;
        srcPaths = new ArrayList<>();
        dstPaths = new ArrayList<>();
        if (srcList != null && !srcList.isEmpty() && dstList != null && !dstList.isEmpty()) {
            for (String str : srcList
                    ) {
                srcPaths.add(Uri.encode(str));
            }
            for (String str : dstList
                    ) {
                dstPaths.add(Uri.encode(str));
            }
        }
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String payload = null;
        byte[] bytes;
        try {
            JSONObject jsonObject = new JSONObject();


            jsonObject.put("opt", opt);
            jsonObject.put("para", para);
            jsonObject.put("src", new JSONArray(srcPaths));
            jsonObject.put("dst", new JSONArray(dstPaths));
            payload = jsonObject.toString();
            bytes = payload.getBytes(getParamsEncoding());
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON or encoding it fails, the body falls back to whatever the
            // superclass produces.
            bytes = super.getBody();
        }
        return bytes;
    }

    @Override
    public String getBodyContentType() {
        return "Application/json";
    }
}
