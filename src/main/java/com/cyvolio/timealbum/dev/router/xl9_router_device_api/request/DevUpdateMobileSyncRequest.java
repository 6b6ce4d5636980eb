/*
 * Asks a device to store a new sync time for one entry. It sends id and time as query parameters
 * on a GET URL, then reports the outcome through the listener's onUpdateMobileDevSyncTime
 * callback, tagged with the caller's reqId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于更新手机同步信息
 */
public class DevUpdateMobileSyncRequest extends _DevBaseGetRequest {
    private int id;
    private long time;

    /**
     * The time and id are kept only to build the URL. The listener and reqId are captured by both
     * callbacks, so every outcome reaches the same listener with the same reqId.
     */
    public DevUpdateMobileSyncRequest(XLDevice dev, long time, int id, final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        this.id = id;
        this.time = time;

        setListener(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;

                try {
                    JSONObject jobj = new JSONObject(response);
                    // A reply without rtn or without id reports -1 in that slot, and the message
                    // is "ok" whenever the body parses as JSON.
                    int rtn = jobj.optInt("rtn", -1);
                    int id = jobj.optInt("id", -1);
                    listener.onUpdateMobileDevSyncTime(rtn, "ok", reqId,id);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON reports -2 with the parse message and id -1, which
                    // keeps it apart from the -1 used for transport errors below.
                    listener.onUpdateMobileDevSyncTime(-2, e.getMessage(), reqId,-1);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onUpdateMobileDevSyncTime(-1, error.getMessage(), reqId,-1);
            }
        });
    }

    public String initUrl() {
        StringBuilder sb = new StringBuilder();

        // The first attempt uses the active domain and any retry uses the backup one. The query
        // text is appended straight after that domain string.
        sb.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=updatesynctime");
        sb.append("&id=" + id);
        sb.append("&time=" + time);

        return sb.toString();
    }

}
