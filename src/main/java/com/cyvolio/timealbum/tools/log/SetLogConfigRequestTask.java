/*
 * Builds a GET request that sets the log level for a list of device ids. Callers add ids and can
 * change the level, then either send it through the base request, whose callbacks only log, or
 * call getResultObservable to get the server's ret code. The ids and the level only go into the
 * URL, so they must be set before the URL is built.
 */
package com.cyvolio.timealbum.tools.log;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.util.ArrayList;

import rx.Observable;

public class SetLogConfigRequestTask extends ApiRequest{
    private static String TAG = SetLogConfigRequestTask.class.getSimpleName();

    private ArrayList<String> deviceIds = new ArrayList<>();

    /**
     * Level letter sent as device_log_level; the default w is one of the letters XLLogHelper maps
     * to log levels.
     */
    private String logLevel = "w";
    public SetLogConfigRequestTask() {
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer(UrlConfig.setDeviceLogLevelUrl);
        // Example: ids a and b with level d give the base URL plus
        // ?deviceID_list=a,b&device_log_level=d; with no ids the list value is empty.
        sb.append("?deviceID_list=");
        for (int i=0;i<deviceIds.size();i++) {
            if (i==0) {
                sb.append(deviceIds.get(i));
            } else {
                sb.append(",");
                sb.append(deviceIds.get(i));
            }
        }
        sb.append("&device_log_level=");
        sb.append(logLevel);
        XLLog.debug(TAG,"url="+sb.toString());
        return sb.toString();
    }

    public void addDeviceId(String deviceId){
        deviceIds.add(deviceId);
    }

    public void setLogLevel(String logLevel){
        this.logLevel = logLevel;
    }

    /**
     * Joins ids with colons, unlike the commas used in the URL; example: a and b give a:b, and no
     * ids give an empty string.
     */
    public String joinDeviceIds(){
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<deviceIds.size();i++) {
            if (i==0) {
                sb.append(deviceIds.get(i));
            }else {
                sb.append(":");
                sb.append(deviceIds.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.debug(TAG,"handleMessage" + response );
    }


    @Override
    public void onFailure(int code, VolleyError error) {
        XLLog.error(TAG,"QueryLogConfig 访问服务器是发生错误:" + error );
    }

    public Observable<Integer> getResultObservable() {
        // Nothing is sent until someone subscribes; SetLogRequestSubscribe then blocks the
        // subscribing thread on the request, and RetParseFunc turns the body into ret, or -1 when
        // it cannot be parsed.
        return Observable.create(new SetLogRequestSubscribe(this)).map(new RetParseFunc(this));
    }
}
