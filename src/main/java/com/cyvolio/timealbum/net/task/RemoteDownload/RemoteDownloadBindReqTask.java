/*
 * Sends a GET bind request for the box named by boxName, key and keyType on behalf of the
 * signed-in account, and reports the result as a RemoteDownloadBindEvent on the default EventBus.
 * The four-argument constructor captures the account fields from AccountManager, while deviceId
 * has to be set with setDeviceId before getUrl builds the URL. getUrl carries the box and device
 * values, getParams carries the account values, pid and the encoded nickname, and getBody returns
 * null. Every posted event, whether success, parse error or request error, carries the pid along
 * with the event source and tag.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.net.response.RemoteDownloadBindResponse;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.ui.account.AccountManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RemoteDownloadBindReqTask  extends RemoteDownloadAbstractRequest {

    private static String TAG = RemoteDownloadBindReqTask.class.getSimpleName();

    private String userId;        //用户绑定时的userid
    private String sessionId;     //用户绑定时的sessionid
    private String boxName;
    private String key;
    private int keyType;
    private String pid;
    private String nickname;      //昵称
    private String deviceId;

    /**
     * Leaves every field null or 0, so the setters must fill them before the request is built.
     */
    public RemoteDownloadBindReqTask(){

    }

    /**
     * A null session id is stored as an empty string; userId is the text form of the account's id,
     * and nickname is copied as AccountManager returns it.
     */
    public RemoteDownloadBindReqTask(String boxName,
                                     int keyType,
                                     String key,
                                     String pid) {
        this.setBoxName(boxName);
        this.setKey(key);
        this.setKeyType(keyType);
        this.setPid(pid);
        this.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        this.setSessionId(AccountManager.getInstance().getSessionId()==null?"":AccountManager.getInstance().getSessionId());
        this.setNickname(AccountManager.getInstance().getNickname());
    }

    @Override
    public String getUrl() {
        // Values go into the URL as they are, without encoding, and an unset deviceId appends the
        // text "null". Example: boxName B1, key k9, keyType 2 and deviceId d7 give
        // cloudBindUrl?boxName=B1&key=k9&keyType=2&deviceid=d7 followed by the common parameters.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConfig.cloudBindUrl);
        sb.append("?boxName=");
        sb.append(boxName);
        sb.append("&key=");
        sb.append(key);
        sb.append("&keyType=");
        sb.append(keyType);
        sb.append("&deviceid=").append(deviceId);
        sb.append(getCommonUrlParams());
        XLLog.verbose(TAG, "url=" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getParams() {
        // HashMap gives no fixed key order. Only nickname passes through encodeParam;
        // clientoperationid is the business type of LoginHelper's current user info.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("sessionid", sessionId);
        params.put("clientoperationid", String.valueOf(LoginHelper.getInstance().getUserInfo().getBusinessType()));
        params.put("pid", pid);
        params.put("nickname",encodeParam(nickname));
        return FileSizeFormat.toQueryString(params);
    }

    @Override
    public String getBody() {
        // 使用参数URL 方式，无需body
        return null;
    }

    @Override
    public void onResponse(String response) {
        XLLog.verbose(TAG, "response=" + response);

        RemoteDownloadBindEvent bindEvent = null;
        // The event status is 0 with the parsed response; Gson gives null for an empty body. It is
        // -2 when JsonSyntaxException is caught and -1 from onError. Any other exception from this block
        // propagates.
        try {
            Gson gson = new Gson();
            RemoteDownloadBindResponse bindResponse = gson.fromJson(response,RemoteDownloadBindResponse.class);
            bindEvent = new RemoteDownloadBindEvent(getEventSource(),
                    0,
                    bindResponse,
                    getEventTag());
        } catch (JsonSyntaxException ex) {
            bindEvent = new RemoteDownloadBindEvent(getEventSource(),
                    -2,
                    null,
                    getEventTag());
        }
        // Set after either branch, so both the parsed event and the parse-error event carry the
        // pid.
        bindEvent.setPid(pid);
        EventBus.getDefault().post(bindEvent);
    }

    @Override
    public void onError(int errorCode, VolleyError error) {
        // Request errors post status -1 with no response, and errorCode is not looked at.
        XLLog.verbose(TAG, "访问失败 " +error.getMessage());

        RemoteDownloadBindEvent bindEvent = new RemoteDownloadBindEvent(getEventSource(),
                -1,
                null,
                getEventTag());
        bindEvent.setPid(pid);
        EventBus.getDefault().post(bindEvent);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    /**
     * 返回用户id的字符串
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 昵称
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Read by getUrl; it stays null unless setDeviceId is called.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
