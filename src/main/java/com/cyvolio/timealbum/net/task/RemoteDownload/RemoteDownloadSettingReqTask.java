/*
 * Reads or changes a box's remote download settings. Each setter, and each alias that calls it,
 * puts one key into an ordered map. getMethod, getPath and getCookieHeader all switch on whether
 * that map is empty, so the same task sends either a GET with no body or a POST with a form body.
 * A reply becomes a RemoteDownloadSettingEvent: 0 after SettingMapper parses it, -2 when parsing
 * throws, and -1 on network failure. toObservable offers the same request as an Observable.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadSettingEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * 查询或修改盒子的远程下载设置。Without any setting given it only reads them; once one is given
 * it posts them as json=&lt;the settings&gt; and the server answers with the stored settings.
 */
public class RemoteDownloadSettingReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadSettingReqTask.class.getSimpleName();
    private String pid;
    private String fref;
    /**
     * A LinkedHashMap keeps keys in the order they were first set, so the JSON lists them that
     * way. Setting a key again replaces its value in place.
     */
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();

    /**
     * With this constructor pid stays null until setPid or setDeviceName is called. Until then
     * StringBuilder writes the text null into the query.
     */
    public RemoteDownloadSettingReqTask() {
    }

    public RemoteDownloadSettingReqTask(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /** The same as setPid. */
    public void setDeviceName(String pid) {
        setPid(pid);
    }

    public void setFref(String fref) {
        this.fref = fref;
    }

    public void setMaxRunTaskNumber(int number) {
        settings.put("maxRunTaskNumber", number);
    }

    public void setMaxTaskCount(int number) {
        setMaxRunTaskNumber(number);
    }

    public void setDownloadSpeedLimit(int speed) {
        settings.put("downloadSpeedLimit", speed);
    }

    public void setSpeedLimit(int speed) {
        setDownloadSpeedLimit(speed);
    }

    public void setUploadSpeedLimit(int speed) {
        settings.put("uploadSpeedLimit", speed);
    }

    public void setAutoDlSubtitle(boolean on) {
        // Booleans go out as 1 or 0, not as true or false.
        settings.put("autoDlSubtitle", on ? 1 : 0);
    }

    public void setAutoDownloadSubtitle(boolean on) {
        setAutoDlSubtitle(on);
    }

    public void setAutoOpenLixian(boolean on) {
        settings.put("autoOpenLixian", on ? 1 : 0);
    }

    public void setAutoOpenVip(boolean on) {
        settings.put("autoOpenVip", on ? 1 : 0);
    }

    public void setSlStartTime(String time) {
        settings.put("slStartTime", time);
    }

    public void setStartLimitSpeedTime(String time) {
        setSlStartTime(time);
    }

    public void setSlEndTime(String time) {
        settings.put("slEndTime", time);
    }

    public void setEndLimitSpeedTime(String time) {
        setSlEndTime(time);
    }

    public void setSyncRange(int range) {
        settings.put("syncRange", range);
    }

    public void setDefaultPath(String path) {
        settings.put("defaultPath", path);
    }

    public void setDownloadPath(String path) {
        setDefaultPath(path);
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(UrlConfig.settingsUrl);
        url.append("?pid=").append(pid);
        url.append(getUrlSuffix());
        XLLog.d(TAG, "Url=" + url + " fref=" + fref);
        return url.toString();
    }

    @Override
    public String getCookieHeader() {
        return settings.isEmpty() ? null : "application/x-www-form-urlencoded";
    }

    @Override
    public String getPath() {
        // For example, setMaxRunTaskNumber(3) then setAutoOpenVip(true) give json= followed by
        // urlEncode of {"maxRunTaskNumber":3,"autoOpenVip":1}.
        return settings.isEmpty() ? null : "json=" + urlEncode(new Gson().toJson(settings));
    }

    @Override
    public int getMethod() {
        // Switching on the same map as getPath keeps the method and the body in step: GET never
        // carries a body, and POST always has one.
        return settings.isEmpty() ? Request.Method.GET : Request.Method.POST;
    }

    @Override
    public void onSuccess(String body) {
        XLLog.d(TAG, "response=" + body);
        RemoteDownloadSettingEvent event;
        try {
            RemoteDownloadSettingResponse response = new SettingMapper(this).parse(body);
            // The code is 0 whenever parsing succeeds, whatever the server reported inside the
            // reply. pid and the tag ride along in every event.
            event = new RemoteDownloadSettingEvent(getRequestId(), 0, "", response, getTag(), pid);
        } catch (Exception e) {
            event = new RemoteDownloadSettingEvent(getRequestId(), -2, "解析服务器返回数据失败", null, getTag(), pid);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        EventBus.getDefault().post(new RemoteDownloadSettingEvent(getRequestId(), -1, "网络错误", null, getTag(), pid));
    }

    public Observable<RemoteDownloadSettingResponse> toObservable() {
        // Nothing is sent before subscription. SettingOnSubscribe runs on subscription, and each
        // item it emits is mapped by a SettingMapper, the same type onSuccess parses with.
        return Observable.create(new SettingOnSubscribe(this)).map(new SettingMapper(this));
    }

    /** The same as toObservable. */
    public Observable<RemoteDownloadSettingResponse> getObservable() {
        return toObservable();
    }
}
