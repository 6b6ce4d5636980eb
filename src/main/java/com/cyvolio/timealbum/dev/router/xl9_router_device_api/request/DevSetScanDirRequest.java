/*
 * Sends the router device a list of directories to scan, as a POST whose JSON body carries the
 * URL-encoded paths under "paths". setParams encodes each path with Uri.encode, getBody wraps them
 * in a JSON array, and getParams builds the same array as a string parameter. The reply's rtn is
 * passed to XLDeviceListener.onSetScanDir; bad JSON or a missing rtn reports -1 with the exception
 * message, and transport errors report -2.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevSetScanDirRequest extends _DevBaseGetRequest {
    private Map<String, String> mMapParams;
    
    

    public DevSetScanDirRequest(XLDevice dev, final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // getInt throws when rtn is absent or not numeric, so such replies land in the
                    // catch as -1 instead of reading as 0.
                    int rtn = responseObj.getInt("rtn");
                    listener.onSetScanDir(rtn, "ok", reqId);
                } catch (Exception e) {
                    listener.onSetScanDir(-1 , e.getMessage(), reqId);
                }
                
            }
        });
        
        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSetScanDir(-2 , error.getMessage(), reqId);
                
            }
        });
    }
    
    @Override
    public String initUrl() {

        StringBuilder url = new StringBuilder();
        if (isFirstTry()) {
            url.append(XLUrlRefrence.getActiveDomain(this.getReqDev(),
                    1, 2));
        } else {
            url.append(XLUrlRefrence.getBackupDomain(this.getReqDev(),
                    1, 2));
        }
        
        url.append("fname=dlna&opt=setscandir");
        return url.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (null == mMapParams) {
            mMapParams = new HashMap<String, String>();
            JSONArray jsArray = new JSONArray(mPathList);
            mMapParams.put("paths", jsArray.toString());
        }
        return mMapParams;
    }
    
    
    private List<String> mPathList;
    /**
     * Replaces any earlier list, and a null argument gives an empty one. Each path is URL-encoded,
     * so "/mnt/My Photos" is stored as "%2Fmnt%2FMy%20Photos".
     */
    public void setParams(List<String> path) {
        mPathList = new ArrayList<String>();
        if (path != null) {
            for (String item : path) {
                mPathList.add(Uri.encode(item));
            }
        }
    }
    
    @Override
    public String getBodyContentType() {
        return "Application/json";
    }

    /**
     * Sends {"paths":[...]} in the params encoding in place of Volley's default body built from
     * getParams. If building or encoding fails, it falls back to the superclass body.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] result = null;
        try {
            final JSONObject resultObj = new JSONObject();
            JSONArray jsArray = new JSONArray(mPathList);
            resultObj.put("paths", jsArray);
            result = resultObj.toString().getBytes(getParamsEncoding());
        } catch (Exception e) {
            e.printStackTrace();
            result = super.getBody();
        }
        return result;
    }

    /**
     * Forces POST despite the GET base class, since Volley sends a body only with methods such as
     * POST.
     */
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
