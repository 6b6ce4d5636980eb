/*
 * Sends a DELETE that removes one path from the recent list. Everything goes in the query string,
 * and getPath supplies nothing. removeFile fills in empty user and device ids and queues the task.
 * onRemoveResult gets 0 and the server message when the code is 200, and -1 with null in every
 * other case.
 */
package com.cyvolio.timealbum.cloud.net.request;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.BaseDeviceRequestTask;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 最近浏览 - 删除文件请求
 */
public class RecentRemoveFileTask extends BaseDeviceRequestTask{
    
    private static final String TAG = RecentRemoveFileTask.class.getSimpleName();
    
    private String userId;
    
    private String deviceId;
    
    /**
     * Placed URL-encoded into the query by getUrl.
     */
    private String tagPath;
    
    private int tagObjectId;
    
    private FileOperationCallback callback;
    
    public RecentRemoveFileTask(String userId, String deviceId,
            String tagPath, int tagObjectId, FileOperationCallback callback) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.tagPath = tagPath;
        this.tagObjectId = tagObjectId;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(UrlConfig.tagsBaseUrl).append("/api/tags");
        sb.append("?tagpath=");
        try {
            // Encodes the path so it fits in one query value. For example, "/a b" becomes
            // "%2Fa+b".
            sb.append(URLEncoder.encode(tagPath, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The fallback appends the raw path. Java platforms are required to support UTF-8.
            sb.append(tagPath);
        }
        sb.append("&userid=").append(userId);
        sb.append("&deviceid=").append(deviceId);
        // The tag object id in the query is fixed at 1.
        sb.append("&tagobjectid=").append(1);
        XLLog.d(TAG, "url:" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String responseStr) {
        XLLog.d(TAG, "response" + responseStr);
        try {
            JSONObject ob = new JSONObject(responseStr);
            int code = ob.optInt("code");
            String msg = ob.optString("msg");
            // Only 200 counts as success here. Any other code, text that is not JSON, or an
            // exception ends in the -1 report.
            if (code == 200) {
                if (callback != null) {
                    callback.onRemoveResult(0, msg);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onRemoveResult(-1, null);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        // A network-level failure is reported like a bad code, with a null message.
        XLLog.d(TAG, "errorCode:" + errorCode + ";errorMsg" + error.getMessage());
        if (callback != null) {
            callback.onRemoveResult(-1, null);
        }
    }

    @Override
    public int getMethod() {
        return Method.DELETE;
    }

    /**
     * An empty userId or deviceId falls back to the logged-in user and the current device before
     * the task is queued.
     */
    public static void removeFile(String userId, String deviceId,
            String tagPath, int tagObjectId, final FileOperationCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            userId = LoginHelper.getInstance().getUserInfo().getUserId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
        }

        RecentRemoveFileTask removeFileTask = new RecentRemoveFileTask(userId, deviceId, tagPath, tagObjectId, callback);
        RequestManager.getInstance().addRequest(removeFileTask);
    }
    
    
}
