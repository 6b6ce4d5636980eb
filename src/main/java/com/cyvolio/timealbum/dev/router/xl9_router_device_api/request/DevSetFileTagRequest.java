/*
 * Sends a settag request that applies an action for one tag to a list of file ids, and reports to
 * XLDeviceListener.onSetFileTag with the per-file results from getIntRtnArray. The tag id given to
 * setParams is passed back in every callback, on success or failure, so the caller can match each
 * reply to its tag. The parameters are built into a map on the first getParams call and reused
 * after that.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetFileTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DevSetFileTagRequest extends _DevBaseGetRequest {
    private Map<String, String> mMapParams;

    public DevSetFileTagRequest(final XLDevice dev,
                                final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    DevSetFileTagResponse devResponse = GsonProvider.getInstance().getGson()
                            .fromJson(response, DevSetFileTagResponse.class);
                    // An exception from parsing or from getIntRtnArray reports -1 with "json
                    // error" and a null array.
                    listener.onSetFileTag(devResponse.rtn, "ok", reqId,
                            devResponse.getIntRtnArray(), tagid);
                } catch (Exception e) {
                    listener.onSetFileTag(-1, "json error", reqId, null, tagid);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors also report -1, so here only the message tells them apart from
                // parse failures.
                listener.onSetFileTag(-1, error.getMessage(), reqId,
                        null, tagid);
            }
        });
    }

    /**
     * Package-private because the listeners read it; unlike the tag-list request, a tag id of 0 or
     * less is still sent.
     */
    int tagid;
    private int action;
    private long[] fileidList;

    /**
     * Call before sending, because the map built by getParams keeps the first values it saw.
     */
    public void setParams(int tagid, int action, long[] fileIds) {
        this.tagid = tagid;
        this.action = action;
        this.fileidList = fileIds;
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
        url.append("fname=dlna&opt=settag");
        return url.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (null == mMapParams) {
            mMapParams = new HashMap<String, String>();
            mMapParams.put("tagid", String.valueOf(this.tagid));
            mMapParams.put("action", String.valueOf(this.action));
            mMapParams.put("filelist", StringUtil.joinLongs(fileidList, ",", "[", "]"));
        }
        return mMapParams;
    }
}
