/*
 * Asks a device to create a tag with a name, a creation time and an optional parent, and reports
 * to XLDeviceListener.onCreateTag. On success it passes the parsed rtn and the new tag id. It
 * passes -1 when the JSON cannot be read and -2 on a network error, and in both failure cases the
 * tag id is 0.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class DevCreateTagRequest extends _DevBaseGetRequest {
    private String name;
    private long time;
    private int parentId;
    private Map<String , String> mMapParams;

    public DevCreateTagRequest(XLDevice device,final XLDeviceListener listener, final int reqId) {
        super(device,null,null, null);
        setListener(new Response.Listener<String>(){
            @Override public void onResponse(String response) {
                try{
                    // A null parse result throws here and ends up in the -1 branch.
                    DevCreateTagResponse respO = GsonProvider.getInstance().getGson().fromJson(response, DevCreateTagResponse.class);
                    listener.onCreateTag(respO.rtn,"ok",reqId, respO.tagid);
                }catch (Exception e){
                    listener.onCreateTag(-1,"json error",reqId,0);
                    e.printStackTrace();
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onCreateTag(-2, volleyError.getMessage(), reqId, 0);
            }
        });
    }

    /**
     * Must be called before getParams first runs, because the map is built once and then reused.
     */
    public void setParams(String tagname, long creatTime, int parenttagid){
        this.name = tagname;
        this.time = creatTime;
        this.parentId = parenttagid;
    }

    @Override
    public String initUrl() {
        // When isFirstTry is true the active domain is used, otherwise the backup domain; the
        // query string is appended directly after it.
        return new StringBuilder().append(isFirstTry()?XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2):XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2))
                .append("fname=dlna&opt=newtag").toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if(mMapParams == null){
            mMapParams = new HashMap<>();
            String encName = Uri.encode(this.name);
            mMapParams.put("name",encName);
            // A parent id of -1 is sent as an empty value. For example, setParams("Trip", 1500,
            // -1) gives name=Trip, an empty parenttagid and createtime=1500.
            mMapParams.put("parenttagid",this.parentId == -1? "":String.valueOf(this.parentId));
            mMapParams.put("createtime",String.valueOf(this.time));
        }
        return mMapParams;
    }


}
