/*
 * Changes a device's alias with a GET carrying userid, deviceid and the encoded alias name. It
 * then posts a FileInfoEvent with the request id, the user and device ids, the alias and the tag.
 * The code is 0 when the reply's ret is 0 and the ret otherwise. It is -2 when the body isn't JSON
 * with an integer ret, and -1 for a transport failure.
 */
package com.cyvolio.timealbum.net.task;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备别名
 */
public class UpdateDeviceAliasRequestTask extends BaseDeviceRequestTask{
    private static String TAG = UpdateDeviceAliasRequestTask.class.getSimpleName();
    private String aliasName, deviceId;
    
    public UpdateDeviceAliasRequestTask(String userId, String deviceId, String aliasName) {
        this.userId = userId;
        this.deviceId= deviceId;
        this.aliasName = aliasName;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.updateDeviceAliasUrl + "?userid=" + userId + "&deviceid=" + deviceId + "&aliasname="
                     + Uri.encode(aliasName);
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
        XLLog.d(TAG, "response=" + response);
        
        FileInfoEvent event = new FileInfoEvent(getRequestId(), 0, userId, deviceId, aliasName, getTag());
        try {
            // There is no empty-body check here, unlike the unbind tasks. An empty string makes
            // JSONObject throw, which is reported as -2.
            JSONObject object = new JSONObject(response);
            int ret = object.getInt("ret");
            if (ret != 0) {
                event.setErrorCode(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            event.setErrorCode(-2);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        XLLog.f(TAG, "handleError=" + error.getMessage());
        FileInfoEvent event = new FileInfoEvent(getRequestId(), -1, userId, deviceId, aliasName, getTag());
        EventBus.getDefault().post(event);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
