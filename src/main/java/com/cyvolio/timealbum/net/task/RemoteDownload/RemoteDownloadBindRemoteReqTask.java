/*
 * Binds a device, identified by pid, to the current user and reports the result as a
 * RemoteDownloadBindEvent on the EventBus. The request is a GET whose query carries pid, device id
 * and the encoded device name plus the shared suffix. Its cookie string adds nickname and pid to
 * the user fields. Success parses the JSON into RemoteDownloadBindResponse, while a parse
 * exception or a network error still posts an event; every path sets pid as the bind name.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadBindResponse;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 绑定网盘
 */
public class RemoteDownloadBindRemoteReqTask extends RemoteDownloadAbstractRequest {
    private static final String TAG = RemoteDownloadBindRemoteReqTask.class.getSimpleName();
    private String pid;
    private String deviceId;
    private String deviceName;

    public RemoteDownloadBindRemoteReqTask(String pid, String deviceId, String deviceName) {
        super();
        this.pid = pid;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }


    @Override
    public String getPath() {
        return null;
    }


    /**
     * Replaces the base class cookie rather than extending it, so userid, sessionid and
     * clientoperationid are repeated here alongside nickname and pid.
     */
    public String getContentEncoding() {
        HashMap<String, String> cookieParams = new HashMap<String, String>();
        cookieParams.put("userid", LoginHelper.getInstance().getUserInfo().getUserId());
        cookieParams.put("sessionid",LoginHelper.getInstance().getUserInfo().getSessionId());
        // Only the nickname is URL-encoded before it goes into the cookie; the other values are
        // used as returned.
        cookieParams.put("nickname", this.urlEncode(LoginHelper.getInstance().getUserInfo().getNickNameOrUserId()));
        cookieParams.put("clientoperationid",LoginHelper.getInstance().getUserInfo().getBusinessType() + "");
        cookieParams.put("pid", pid);
        // 只记录参数名，不记录会话凭据
        XLLog.d(TAG, "cookie = " + cookieParams.keySet().toString());
        return FileSizeFormat.toCookieString(cookieParams);
    }

    @Override
    public String getUrl() {
        StringBuffer url = new StringBuffer();
        url.append(UrlConfig.bindPeerUrl);
        url.append("?pid=").append(pid);
        url.append("&deviceid=").append(deviceId);
        // Only the device name is encoded, so "My Box" becomes "My%20Box"; pid and deviceId are
        // appended as given.
        url.append("&deviceName=").append(Uri.encode(deviceName));
        url.append(getUrlSuffix());
        XLLog.log(TAG,"url=" + url.toString());
        return url.toString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        String errorMessage = error.toString();
        // -3 marks a failure with no HTTP response; when the server did answer, its status code,
        // e.g. 404, replaces it.
        int errorCode = -3;
        if (error != null && error.networkResponse != null) {
            errorCode = error.networkResponse.statusCode;
            errorMessage += ", errorcode = " + errorCode;
        }
        XLLog.log(TAG, "pid = " + pid + ", handleError: errormessage = " + errorMessage);

        RemoteDownloadBindEvent bindEvent = new RemoteDownloadBindEvent(getRequestId(), errorCode, null, getTag());
        bindEvent.setBindName(pid);
        EventBus.getDefault().post(bindEvent);
    }

    public void onSuccess(String response) {
        XLLog.log(TAG, "pid = " + pid + ", handleMessage response = " + response);

        RemoteDownloadBindEvent bindEvent;
        try {

            Gson gson = new Gson();
            // Any exception from Gson, such as one on malformed JSON, falls to the catch and gives
            // code -2 with no response object.
            RemoteDownloadBindResponse download = gson.fromJson(response, RemoteDownloadBindResponse.class);

            bindEvent = new RemoteDownloadBindEvent(getRequestId(), 0, download, getTag());
        } catch (Exception e) {

            bindEvent = new RemoteDownloadBindEvent(getRequestId(), -2, null, getTag());
        }
        // pid is attached on both the success and the parse-error paths, so receivers can match
        // the event to the device.
        bindEvent.setBindName(pid);
        EventBus.getDefault().post(bindEvent);
    }
}
