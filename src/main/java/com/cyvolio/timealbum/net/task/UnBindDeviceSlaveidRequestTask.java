/*
 * Removes a slave id from a device through a GET carrying slaveid, pid, masterid (the task's
 * userId), deviceid and ct. The reply becomes a PathNameEvent carrying the request id and tag. Its
 * code is 0 for rtn 0 or 701 and the rtn otherwise. Unparseable JSON gives -2, an empty body -3,
 * and a transport failure -1.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.PathNameEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备解绑接口请求
 */
public class UnBindDeviceSlaveidRequestTask extends BaseDeviceRequestTask {
    private static String TAG = UnBindDeviceSlaveidRequestTask.class.getSimpleName();
    private String slaveId;
    private String deviceId, pid;

    public UnBindDeviceSlaveidRequestTask(String userId, String slaveId, String deviceId, String pid) {
        this.userId = userId;
        this.slaveId = slaveId;
        this.deviceId = deviceId;
        this.pid = pid;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.unbindSlaveIdUrl + "?slaveid=" + slaveId + "&pid=" + pid + "&masterid="
                + userId + "&deviceid=" + deviceId;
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
        // This endpoint reports its result under rtn, whereas the other unbind and alias tasks
        // read ret. For example, {"rtn":3} sets 3, and {"ret":0} has no rtn, so getInt throws and
        // the code becomes -2.
        PathNameEvent event = new PathNameEvent(getRequestId(), 0, userId, slaveId, deviceId, getTag());
        if (response != null && !response.isEmpty()) {
        	try {
        		JSONObject object = new JSONObject(response);
        		int rtn = object.getInt("rtn");
        		// 701 也按成功处理
        		if (rtn != 0 && rtn != 701) {
        			event.setErrorCode(rtn);
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        		event.setErrorCode(-2);
        	}
        } else {
        	event.setErrorCode(-3);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        XLLog.f(TAG, "error=" + error.getMessage()); 
        
        // Same event with a fixed -1. The error message is only logged, and neither it nor
        // errorCode goes into the event.
        PathNameEvent event = new PathNameEvent(getRequestId(), -1, userId, slaveId, deviceId, getTag());
        EventBus.getDefault().post(event);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
