/*
 * GET request that asks the server for this device's log configuration and announces the result on
 * EventBus as a QueryLogConfigEvent. The local user id is sent as the deviceid parameter. A parsed
 * reply is posted with the server's ret as its error code. A parse failure posts -2 and a network
 * failure posts -1, both with a null response, so listeners must check the code before reading the
 * response.
 */
package com.cyvolio.timealbum.tools.log;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class QueryLogConfigRequestTask extends ApiRequest {
    private static String TAG = QueryLogConfigRequestTask.class.getSimpleName();


    public QueryLogConfigRequestTask() {
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        // Example: the config URL followed by ?deviceid= and the id; %s substitution of strings
        // does not depend on the locale that is passed.
        String urlString = String.format(Locale.getDefault(), "%s?deviceid=%s",
                UrlConfig.deviceLogConfigUrl, XZBDeviceManager.getInstance().getLocalUserId());
        XLLog.debug(TAG,"url="+urlString);
        return urlString;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.debug(TAG,"handleMessage" + response );
        try {
            QueryLogConfigResponse logResponse = GsonProvider.getInstance().getGson().fromJson(response, QueryLogConfigResponse.class);
            // ret becomes the event's error code, so XLLogHelper applies the config only when the
            // server answered 0.
            EventBus.getDefault().post(new QueryLogConfigEvent(super.getRequestId(), logResponse.ret, "",logResponse,getTag()));
        } catch (Exception e) {
            XLLog.error(TAG,"QueryLogConfig 解析服务器返回信息失败:" + e );
            // Catches malformed JSON and also a null parse result, because reading ret from null
            // throws inside this try.
            EventBus.getDefault().post(new QueryLogConfigEvent(super.getRequestId(), -2, "", null, getTag()));
        }
    }

    /**
     * Gson fills these public fields from JSON keys of the same names; log_config carries the
     * level letter and the log server address.
     */
    public class QueryLogConfigResponse extends EmptyHolder{
        public int ret;

        public LogConfig log_config;
    }

    public class LogConfig extends EmptyHolder{
        public String device_log_level;

        public String log_server_addr;
    }

    @Override
    public void onFailure(int code, VolleyError error) {
        XLLog.error(TAG,"QueryLogConfig 访问服务器是发生错误:" + error );
        // -1 separates a network failure from the parse failure code -2.
        EventBus.getDefault().post(new QueryLogConfigEvent(super.getRequestId(), -1, "", null, getTag()));
    }

}
