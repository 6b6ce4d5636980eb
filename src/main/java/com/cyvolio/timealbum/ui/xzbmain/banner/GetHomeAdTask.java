/*
 * Requests the home-screen ad configuration for the current device and user with a GET and passes
 * the parsed result to an AdCallback. load() queues a new task on the RequestManager, and getUrl
 * builds the query from deviceId and userId, which are read when the task is constructed.
 * onSuccess parses the JSON body and reports code 0. A parse error or a network failure reports
 * code -1 with null texts, zero size and enabled false.
 */
package com.cyvolio.timealbum.ui.xzbmain.banner;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.BaseDeviceRequestTask;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import org.json.JSONObject;

public class GetHomeAdTask extends BaseDeviceRequestTask {
    private static final String TAG = GetHomeAdTask.class.getSimpleName();
    private AdCallback callback;
    /**
     * Read at construction, so a task built before a device or user switch still sends the old
     * ids.
     */
    private String deviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
    private String userId = LoginHelper.getInstance().getUserInfo().getUserId();


    public GetHomeAdTask(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.adConfigUrl);
        url.append("?deviceid=").append(deviceId);
        // Values are appended without URL encoding; a device id D1 and user id 42 give
        // ?deviceid=D1&userid=42 after the configured base URL.
        url.append("&userid=").append(userId);

        XLLog.d(TAG, "url:" + url.toString());
        return url.toString();
    }

    @Override
    public String getPath() {
        // No separate path; the full address comes from getUrl.
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "response" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The opt getters return an empty string, 0 or false for missing keys, so a JSON
            // object missing every field still reports code 0; only a body that does not parse as
            // a JSON object reaches the catch.
            String imageUrl = jsonObject.optString("image_url");
            String adUrl = jsonObject.optString("ad_url");
            int width = jsonObject.optInt("image_width");
            int height = jsonObject.optInt("image_height");
            boolean enabled = jsonObject.optBoolean("enabled");
            String configDate = jsonObject.optString("config_date");
            if (callback != null) {
                callback.onAdLoaded(0, imageUrl, adUrl, width, height, enabled, configDate);
            }
            // Returning here means the -1 callback below fires only after an exception.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onAdLoaded(-1, null, null, 0, 0, false, null);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError errorResponse) {
        // errorResponse is dereferenced for the log, so this expects a non-null error object.
        XLLog.d(TAG, "errorCode:" + errorCode + ";errorMsg" + errorResponse.getMessage());
        if (callback != null) {
            callback.onAdLoaded(-1, null, null, 0, 0, false, null);
        }
    }

    public interface AdCallback {
        /**
         * 请求回调
         * @param code 0-----ok   -1-----网络异常、请求服务器出错，开启失败
         * @param imageUrl 图片地址
         * @param adUrl 跳转地址
         * @param enabled 开启/关闭
         * @param configDate 配置时间
         */
        void onAdLoaded(int code, String imageUrl, String adUrl, int width, int height, boolean enabled, String configDate);
    }

    /**
     * 请求首页广告配置
     */
    public static void load(AdCallback callback) {
        // Building the task here reads the current device and user ids before the request is
        // queued.
        RequestManager.getInstance().addRequest(new GetHomeAdTask(callback));
    }
}
