/*
 * Sends the user id and the anonymous id to the substitute endpoint as a GET, with ct appended.
 * Every outcome is reduced to a single ErrorCodeEvent: 0 when the JSON reply has ret 0. It is 1
 * for any other ret, a null or empty body, unparseable JSON, or a transport failure.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.common.ErrorCodeEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匿名用户ID替换接口请求
 */
public class SubstituteAnonymousidRequestTask extends BaseDeviceRequestTask {
    private static String TAG = SubstituteAnonymousidRequestTask.class.getSimpleName();

    private String originalUserId;//原始的用户ID
    private String anonymousId;//匿名用户ID

    public SubstituteAnonymousidRequestTask(String userId, String anonymousId) {
        this.userId = userId;
        this.originalUserId = userId;
        this.anonymousId = anonymousId;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        // substituteUrl must carry no query string of its own, because "?" is added here; the
        // later ct parameter therefore uses "&".
        builder.append(UrlConfig.substituteUrl).append("?");
        builder.append("userid=").append(userId).append("&");
        builder.append("anonymousid=").append(anonymousId);
        builder.append(getCtParam(true));
        return builder.toString();
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "handleMessage response = " + (response == null ? "null" : response));
        // {"ret":0} gives ErrorCodeEvent(0). {"ret":3} gives ErrorCodeEvent(1), and so does
        // {"msg":"x"}, because getInt throws JSONException when ret is absent.
        if(response != null && !response.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(response);
                int ret = jsonObject.getInt("ret");
                if(ret == 0){//成功状态
                    EventBus.getDefault().post(new ErrorCodeEvent(0));
                }else{//失败状态
                    EventBus.getDefault().post(new ErrorCodeEvent(1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ErrorCodeEvent(1));
            }
        }else{
            EventBus.getDefault().post(new ErrorCodeEvent(1));
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        // Only the code is logged. The event carries 1 as for every other failure, with none of
        // the VolleyError details.
        XLLog.d(TAG, "handleError code = " + errorCode);
        EventBus.getDefault().post(new ErrorCodeEvent(1));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}
