/*
 * Asks a device for a page of its mobile device list and reports the result to a listener. The
 * caller constructs it with a listener and request id, then calls setParams before the parameters
 * are first read. initUrl chooses the active or backup address and sets the getdevices query.
 * getParams maps the stored paging and sort fields to strings. A parsed reply is forwarded as-is,
 * and parse and network failures are reported with -1 and -2.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainMobileDevResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class DevObtainMobileDevRequest extends _DevBaseGetRequest {
    private final int DEFAULT_GET_COUNT = 20;

    /**
     * Built once on the first getParams call and cached, so later setParams calls have no effect
     * on the sent values.
     */
    Map<String, String> mMapParams;
    private int startsql;
    private int count;
    private int sortby;
    private int sorttype;


    public DevObtainMobileDevRequest(XLDevice dev, final XLDeviceListener
            listener, final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    DevObtainMobileDevResponse response = GsonProvider.getInstance().getGson()
                            .fromJson(s, DevObtainMobileDevResponse.class);
                    // rtn and total come from the reply unchanged, with the message "ok" whatever
                    // rtn is.
                    listener.onObtainMobileDevList(response.rtn, "ok", reqId, response.total,
                            response.getDeviceArray());
                } catch (Exception e) {
                    // Any exception during parsing or building the array is reported as -1 with no
                    // devices.
                    listener.onObtainMobileDevList(-1, "json error", reqId, 0, null);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onObtainMobileDevList(-2, volleyError.getMessage(), reqId, 0, null);
            }
        });
    }

    /**
     * Stores the values only; getParams applies the defaults.
     */
    public void setParams(int startsql, int count, int sortby, int sorttype) {
        this.startsql = startsql;
        this.count = count;
        this.sortby = sortby;
        this.sorttype = sorttype;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mMapParams == null) {
            mMapParams = new HashMap<>();
            // For example, startsql -3 with count 0 is sent as start "0" and count "20"; a start
            // of 0 is kept.
            mMapParams.put("start", String.valueOf(startsql >= 0 ? startsql :0));
            mMapParams.put("count", String.valueOf(count > 0 ? count : DEFAULT_GET_COUNT));
            // The sortby key is always sent: "time" for 1 and an empty string for any other value.
            mMapParams.put("sortby", sortby == 1 ? "time" : "");
            // A sorttype of 1 means ascending; any other value, including 0, sends "down".
            mMapParams.put("sorttype", sorttype == 1 ? "up" : "down");
        }
        return mMapParams;
    }

    @Override
    public String initUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2)
                : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2))
                .append("fname=dlna&opt=getdevices");
        return sb.toString();
    }
}
