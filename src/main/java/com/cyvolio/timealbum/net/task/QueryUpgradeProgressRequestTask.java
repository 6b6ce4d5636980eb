package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.QueryUpgradeProgressEvent;
import com.cyvolio.timealbum.net.response.QueryUpgradeProgressResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 查询固件升级进度: asks the dm server how far the user's box has got with its firmware upgrade
 * and posts the reply as a QueryUpgradeProgressEvent (error code 0 with the response, or the
 * failure code with none).
 */
public class QueryUpgradeProgressRequestTask extends BaseDeviceRequestTask {
    static final String TAG = QueryUpgradeProgressRequestTask.class.getSimpleName();

    public QueryUpgradeProgressRequestTask(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.queryUpgradeProgressUrl + "?userid=" + userId + getCtParam(true);
        XLLog.d(TAG, "url=" + url);
        return url;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public void onSuccess(String response) {
        QueryUpgradeProgressResponse result = null;
        try {
            result = GsonProvider.getInstance().getGson().fromJson(response, QueryUpgradeProgressResponse.class);
        } catch (Exception e) {
            XLLog.e(TAG, "bad reply: " + e);
        }
        EventBus.getDefault().post(new QueryUpgradeProgressEvent(result == null ? -1 : 0, userId, result));
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        EventBus.getDefault().post(new QueryUpgradeProgressEvent(errorCode == 0 ? -1 : errorCode, userId, null));
    }
}
