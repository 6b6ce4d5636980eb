/*
 * Unbinds a device from a user with a GET carrying deviceid, userid and ct in the URL. The result
 * is posted as a ResolveInfoEvent holding the user and device ids. Its code starts at 0 and is
 * replaced by a non-zero ret, 10002 when ret can't be parsed, or 10001 for an empty body. A
 * transport failure posts -1.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.ResolveInfoEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑定设备
 */
public class UnBindDeviceRequestTask extends BaseDeviceRequestTask {
    private static String TAG = UnBindDeviceRequestTask.class.getName();
    private String deviceId;

    public UnBindDeviceRequestTask(String deviceId, String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // deviceId and userId are inserted unencoded, unlike the alias in
        // UpdateDeviceAliasRequestTask, so they must contain no reserved URL characters.
        String url = UrlConfig.unbindUrl + "?deviceid=" + deviceId + "&userid=" + userId;
        url += getCtParam(true);
        XLLog.d(TAG, "url=" + url);
        return url;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "response = " + response);
        // Starting at 0 means {"ret":0} posts success without touching the code, while {"ret":12}
        // posts 12.
        final ResolveInfoEvent resolveInfoEvent = new ResolveInfoEvent(0, userId, deviceId);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                int ret = object.getInt("ret");
                if (ret != 0) {
                    resolveInfoEvent.setErrorCode(ret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //ret 解析异常
                resolveInfoEvent.setErrorCode(10002);
            }
        } else {//response 为空
            resolveInfoEvent.setErrorCode(10001);
        }

        EventBus.getDefault().post(resolveInfoEvent);
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        XLLog.f(TAG, "请求失败 error = " + error.getMessage());

        // The failure code is a fixed -1 whatever the errorCode or HTTP status; only the error
        // message reaches the log.
        ResolveInfoEvent resolveInfoEvent = new ResolveInfoEvent(-1, userId, deviceId);
        EventBus.getDefault().post(resolveInfoEvent);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
