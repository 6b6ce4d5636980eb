/*
 * Lists one directory on a device. initUrl builds a querydir URL with the percent-encoded path. On
 * success the response's filelist becomes XLDirChildren entries with a decoded name, numeric
 * attribute, size and time, and is passed to onQueryDir. A parse failure reports -2 with the
 * exception message, a network error reports -1, and both send null children.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询目录封装
 */

public class DevQueryDirRequest extends _DevBaseGetRequest {

    private String mPath;
    private long mUserid;
    private int mType;

    public DevQueryDirRequest(XLDevice device, String path, long userid, int type, final XLDeviceListener listener, final int reqId) {
        super(device,null,null,null);
        mPath = path;
        mUserid = userid;
        mType = type;

        setListener(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String jsonStr = (String) response;
                String info = "ok";
                int rtn = -1;

                XLDirChildren children = new XLDirChildren();

                XLLog.d(DevQueryDirRequest.class.getSimpleName(), jsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A missing rtn stays -1.
                    rtn = jsonObj.optInt("rtn", -1);
                    children.setRtn(rtn);
                    children.setPath(jsonObj.optString("path","") );

                    JSONArray jsonArr = jsonObj.optJSONArray("filelist");

                    // A missing or empty filelist still reports the response rtn and path, with no
                    // children.
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject f = jsonArr.optJSONObject(i);
                            // When attribute is absent, "0x02" is used. The two-character prefix
                            // is cut off and the rest is read as hex, so "0x1f" becomes 31.
                            String attrString = f.optString("attribute", "0x02");
                            // Names come URL-encoded and are decoded as UTF-8 before being stored.
                            String name = URLCoder.decode(f.optString("name"), "UTF-8");
                            // attribute 为 "0x" 开头的十六进制
                            children.addChild(new XLDirChildren.DirTreeNode(
                                    name,
                                    Integer.valueOf(attrString.substring("0x".length()), 16),
                                    f.optLong("size"), f.optLong("time")));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failure: rtn -2, info holds the JSON exception message, and children
                    // is dropped to null.
                    rtn = -2;
                    info = e.getMessage();
                    children = null;
                }

                listener.onQueryDir(rtn, info, reqId, children);
            }

        });

        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                XLLog.d(DevQueryDirRequest.class.getSimpleName(), error.getMessage());
                // Network failure reports -1 and the Volley message, with null children.
                listener.onQueryDir(-1, error.getMessage(), reqId, null);
            }
        });
    }

    @Override
    public String initUrl() {
        StringBuilder builder = new StringBuilder();
        // Active domain on the first try, backup domain on later tries.
        builder.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=querydir");

        // A null path sends an empty path parameter.
        if(mPath == null){
            builder.append("&path=").append("");
        }else{
            // Uri.encode also escapes slashes, so "/a b" is sent as %2Fa%20b.
            String path = Uri.encode(mPath);
            builder.append("&path=").append(path);
        }
        // The type parameter is sent with no value.
        builder.append("&type=");

        return builder.toString();
    }

}
