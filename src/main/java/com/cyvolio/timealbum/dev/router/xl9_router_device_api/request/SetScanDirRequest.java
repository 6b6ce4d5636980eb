/*
 * POSTs a list of paths to the device's dlna setscandir operation so they are added to the index.
 * Call setPaths before the request is queued, because getParams and getBody both read the list.
 * The paths are sent twice: as an encoded JSON form parameter and as a JSON body. Results go to
 * SetScanDirSuccessListener or SetScanDirErrorListener under the caller's request id.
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

public class SetScanDirRequest extends DevCachedUrlRequest {

    private List<String> paths; //添加到索引中的路径
    /**
     * Built on the first getParams call and then cached, so calling setPaths after that does not
     * change the parameter.
     */
    private Map<String, String> params;

    public SetScanDirRequest(final XLDevice dev, final DeviceCallback callback, final int requestId){
        super(dev, null, null, null);
        setListener(new SetScanDirSuccessListener(this, callback, requestId));
        setErrorListener(new SetScanDirErrorListener(this, callback, requestId));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(isFirstTry()
                ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=setscandir");
        return builder.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if(params == null){
            params = new HashMap<>();
            // Turns the already-encoded paths into JSON array text, such as ["a%20b"], before
            // encoding the whole text again.
            JSONArray jsonArray = new JSONArray(paths);
            // getUrl appends the params as given, so the JSON's quotes are encoded here.
            params.put("paths", Uri.encode(jsonArray.toString()));
        }
        return params;
    }

    public void setPaths(List<String> paths) {
        // Each path is URI-encoded as it is stored, and a null list leaves an empty one. For
        // example, a space becomes %20 here and %2520 after getParams encodes the JSON text again.
        this.paths = new ArrayList<>();
        if (paths != null) {
            for(String str: paths){
                this.paths.add(Uri.encode(str));
            }
        }
    }

    @Override
    public String getBodyContentType() {
        return "Application/json";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body;
        try {
            JSONObject jsonBody = new JSONObject();
            JSONArray jsonArray = new JSONArray(paths);
            jsonBody.put("paths", jsonArray);
            // getParamsEncoding is Volley's parameter charset, UTF-8 unless it is overridden. On
            // any exception the body falls back to Volley's form-encoded body built from
            // getParams.
            body = jsonBody.toString().getBytes(getParamsEncoding());
        }catch (Exception e){
            e.printStackTrace();
            body = super.getBody();
        }
        return body;
    }

    @Override
    public int getMethod() {
        // Forces POST no matter what method the base constructor chose.
        return Method.POST;
    }
}
