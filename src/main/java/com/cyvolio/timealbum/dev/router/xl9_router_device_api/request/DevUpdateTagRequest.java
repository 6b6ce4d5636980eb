/*
 * Sends a new name for one tag to a device. The URL carries only the operation, while tagid and
 * name travel as form parameters set through setParams. The reply is parsed with Gson into
 * DevUpdateTagResponse, and onUpdateTag receives its rtn and tagid, or an error code with the
 * locally stored tagid.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class DevUpdateTagRequest extends _DevBaseGetRequest {

    /**
     * Built on the first getParams call and then reused, so setParams calls made after that do not
     * change what is sent.
     */
    private Map<String, String> mMapParams;

    int tagid;

    private String name;

    public DevUpdateTagRequest(XLDevice dev, final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DevUpdateTagResponse devResponse = GsonProvider.getInstance().getGson().fromJson(response, DevUpdateTagResponse.class);
                    listener.onUpdateTag(devResponse.rtn, "ok", reqId, devResponse.tagid);
                } catch (Exception e) {
                    // Any failure while parsing or reading the reply, including a null parse
                    // result, reports -1 with the tagid given to setParams.
                    listener.onUpdateTag(-1, "json error", reqId, tagid);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors report -2 here, the reverse of the codes the mobile sync
                // request uses for the same two cases.
                listener.onUpdateTag(-2, volleyError.getMessage(), reqId, tagid);
            }
        });
    }


    /**
     * Must be called before getParams first runs, since the values are copied into mMapParams only
     * once.
     */
    public void setParams(int tagID, String name) {
        this.name = name;
        this.tagid = tagID;
    }

    @Override
    public String initUrl() {

        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) :
                XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2));

        // No tag data goes into the URL; it is supplied only through getParams.
        sb.append("fname=dlna&opt=updatetag");
        return sb.toString();
    }

    /**
     * 提交的表单参数
     *
     * @return
     * @throws AuthFailureError
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        // A null name is stored as a null value in the map.
        if (null == mMapParams) {
            mMapParams = new HashMap<>();
            mMapParams.put("tagid", String.valueOf(tagid));
            mMapParams.put("name", name);
        }
        return mMapParams;
    }
}
