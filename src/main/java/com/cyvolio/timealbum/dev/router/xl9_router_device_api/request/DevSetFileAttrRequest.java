/*
 * Sends a setfileattr request that sets hide and share flags on a list of file ids on the router
 * device, and reports per-file results to XLDeviceListener.onSetFileAttr. setParams stores the
 * flags and ids, and getParams writes them once into a cached map, with the ids joined by
 * StringUtil.joinLongs. The reply is parsed with the shared Gson into DevSetFileAttrResponse, and
 * its result list is copied into an XLRtnResult array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetFileAttrResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DevSetFileAttrRequest extends _DevBaseGetRequest {

    public DevSetFileAttrRequest(final XLDevice dev, final XLDeviceListener listener,
                                 final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    DevSetFileAttrResponse devResponse = GsonProvider.getInstance().getGson()
                            .fromJson(response, DevSetFileAttrResponse.class);
                    // A null devResponse or result list throws here, so the listener then gets -1
                    // and "json error" instead of the device's rtn.
                    listener.onSetFileAttr(devResponse.rtn, "ok", reqId, devResponse
                            .setFileAttrResultList.toArray(new XLRtnResult[devResponse
                            .setFileAttrResultList.size()]));
                } catch (Exception e) {
                    listener.onSetFileAttr(-1, "json error", reqId, null);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors report -2, apart from the -1 used for parse failures.
                listener.onSetFileAttr(-2, error.getMessage(), reqId, null);
            }
        });
    }

    /**
     * Sent as plain numbers with no range check.
     */
    private int isHide;
    private int isShare;
    private long[] fileidlist;

    /**
     * Call before the request is sent, because once getParams has built its map, later calls do
     * not change what is sent.
     */
    public void setParams(int isHide, int isShare, long[] fileidlist){
        this.isHide = isHide;
        this.isShare = isShare;
        this.fileidlist = fileidlist;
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
        url.append("fname=dlna&opt=setfileattr");
        return url.toString();
    }

    private Map<String, String> mMapParams;

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (null == mMapParams) {
            mMapParams = new HashMap<String, String>();
            mMapParams.put("ishide", String.valueOf(this.isHide));
            mMapParams.put("isshare", String.valueOf(this.isShare));
            mMapParams.put("id", StringUtil.joinLongs(fileidlist, ",", "[", "]"));
        }
        return mMapParams;

    }
}
