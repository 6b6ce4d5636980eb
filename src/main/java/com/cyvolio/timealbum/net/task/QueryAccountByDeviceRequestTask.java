/*
 * Sends a GET asking which accounts are bound to a box. It parses the JSON reply into
 * QueryAccountByDeviceResponse and posts a QueryAccountByDeviceEvent. The event carries the base
 * class's cookie and tag so subscribers can match it to their request.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.QueryAccountByDeviceEvent;
import com.cyvolio.timealbum.net.response.QueryAccountByDeviceResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 查询与设备关联的帐号
 */
public class QueryAccountByDeviceRequestTask extends BaseDeviceRequestTask {
    private static String TAG = QueryAccountByDeviceRequestTask.class.getSimpleName();
    private String deviceId;

    public QueryAccountByDeviceRequestTask(String deviceId, String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // The ids are concatenated raw and are not URL-encoded.
        String url = UrlConfig.queryAccountUrl + "?deviceid=" + deviceId + "&userid=" + userId + getCtParam(true);
        XLLog.d(TAG, "url=" + url);
        return url;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public void onSuccess(String response) {
        QueryAccountByDeviceResponse result = null;
        int errorCode = 0;
        try {
            // Gson returns null for an empty body without throwing, so the event can carry code 0
            // with a null result. Subscribers must check the result even on success.
            result = GsonProvider.getInstance().getGson().fromJson(response, QueryAccountByDeviceResponse.class);
        } catch (Exception e) {
            // -2 marks a reply that could not be parsed, and it is still posted with a null
            // result.
            errorCode = -2;
        }
        EventBus.getDefault().post(new QueryAccountByDeviceEvent(getCookie(), errorCode, "", result, getTag()));
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        // Posts -1 whatever errorCode was passed in, and gives the Volley error's message as the
        // text.
        EventBus.getDefault().post(new QueryAccountByDeviceEvent(getCookie(), -1, error.getMessage(), null, getTag()));
    }
}
