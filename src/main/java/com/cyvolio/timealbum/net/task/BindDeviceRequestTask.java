/*
 * Sends a GET that binds a box to a user. The URL is built from the ids, the session, the
 * URL-encoded alias and the base class's ct parameter. The outcome is reported only by posting a
 * TypedInfoEvent on EventBus that carries the user and device ids.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.TypedInfoEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备
 */
public class BindDeviceRequestTask extends BaseDeviceRequestTask {
    private static String TAG = BindDeviceRequestTask.class.getSimpleName();
    private String deviceId;
    private String sessionId;
    private String aliasName;

    public BindDeviceRequestTask(String deviceId, String userId, String sessionId, String aliasName) {
        this.deviceId = deviceId;
        // userId is declared in BaseDeviceRequestTask, not in this class.
        this.userId = userId;
        this.sessionId = sessionId;
        this.aliasName = aliasName;
    }

    @Override
    public String getUrl() {
        // Only the alias is URL-encoded. The ids and the session id go in as given, so they must
        // already be URL-safe.
        String url = UrlConfig.bindUrl + "?userid=" + userId + "&deviceid=" + deviceId
                + "&sessionid=" + sessionId + "&aliasname=" + urlEncode(aliasName);
        url += getCtParam(true);
        XLLog.d(TAG, "url=" + url);
        return url;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    /**
     * Posts a TypedInfoEvent carrying the user id and the device id: the server's ret, 10002 for
     * a body without one and 10001 for an empty body.
     */
    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "response = " + response);
        int errorCode = 0;
        if (response != null && !response.isEmpty()) {
            try {
                // A body that is not JSON at all, such as "ok", also throws JSONException and so
                // yields 10002. A body of {"ret":0} yields 0.
                errorCode = new JSONObject(response).getInt("ret");
            } catch (JSONException e) {
                errorCode = 10002;
            }
        } else {
            errorCode = 10001;
        }
        EventBus.getDefault().post(new TypedInfoEvent(errorCode, userId, deviceId));
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        XLLog.f(TAG, "请求失败 error = " + error.getMessage());
        // Always posts -1, whatever errorCode was passed in. If the error has no message, "null"
        // is logged.
        EventBus.getDefault().post(new TypedInfoEvent(-1, userId, deviceId));
    }
}
