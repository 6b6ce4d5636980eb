/*
 * Fetches one page of recent-file groups with a GET request. fetchFileList fills in empty user and
 * device ids, then queues the task. Every parameter goes in the query string, and getPath supplies
 * nothing. Gson maps the reply into RecentObtainFileListResponse. onFileListResult gets 0 and the
 * parsed response when the code is 200, and -1 otherwise.
 */
package com.cyvolio.timealbum.cloud.net.request;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;
import com.cyvolio.timealbum.cloud.net.response.RecentObtainFileListResponse;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.BaseDeviceRequestTask;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * 最近浏览 - 创建获取列表的网络请求任务
 */
public class RecentObtainFileListTask extends BaseDeviceRequestTask {

    private static final String TAG = RecentObtainFileListTask.class.getSimpleName();
    
    /**
     * Paging: skip is how many entries to drop from the start, and limit is how many to return.
     */
    private int skip;
    private int limit;
    /**
     * Passed through as text into the query; nothing here checks their format.
     */
    private String dayStart;
    private String dayEnd;
    private String deviceId;
    private String userId;

    private FileOperationCallback callback;

    public RecentObtainFileListTask(int skip, int limit, String dayStart, String dayEnd, String deviceId, String userId, FileOperationCallback callback) {
        this.skip = skip;
        this.limit = limit;
        this.dayStart = dayStart;
        this.dayEnd = dayEnd;
        this.deviceId = deviceId;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.tagsBaseUrl).append("/api/tags/1?");
        sb.append("&deviceid=").append(deviceId);
        sb.append("&userid=").append(userId);
        sb.append("&skip=").append(skip);
        sb.append("&limit=").append(limit);
        // Appended as-is, so a null day shows up as the text "null" in the query.
        sb.append("&daystart=").append(dayStart);
        sb.append("&dayend=").append(dayEnd);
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
            // Fields without @SerializedName, such as code and msg, are matched by their own
            // names.
            RecentObtainFileListResponse response = GsonProvider.getInstance().getGson().fromJson(responseStr, RecentObtainFileListResponse.class);
            // Success needs a non-null parse and code 200, whereas the add request expects 201.
            if (response != null && response.code == 200) {
                if (callback != null) {
                    callback.onFileListResult(0, response.msg, response);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the parse gives null or throws. The response passed on is null in each
        // of these cases.
        if (callback != null) {
            callback.onFileListResult(-1, null, null);
        }
    }


    @Override
    public void onFailure(int errorCode, VolleyError error) {
        XLLog.d(TAG, "errorCode:" + errorCode + ";errorMsg" + error.getMessage());
        if (callback != null) {
            // Unlike the add and remove tasks, this passes the Volley error message on to the
            // callback.
            callback.onFileListResult(-1, error.getMessage(), null);
        }
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
    
    
    /**
     * 
     * 方法功能描述：最近浏览模块获取文件列表接口
     * @param skip  是从头开始返回，丢弃的条数
     * @param limit 获取列表的大小
     */
    public static void fetchFileList(int skip, int limit, String dayStart, String dayEnd, String deviceId, String userId, final FileOperationCallback callback) {
        // Example: fetchFileList(0, 20, ...) asks for the first 20 entries, and skip 20 with limit
        // 20 asks for the next 20.
        if (TextUtils.isEmpty(userId)) {
            userId = LoginHelper.getInstance().getUserInfo().getUserId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
        }
        RecentObtainFileListTask task = new RecentObtainFileListTask(skip, limit, dayStart, dayEnd, deviceId, userId, callback);
        RequestManager.getInstance().addRequest(task);
    }
    
}
