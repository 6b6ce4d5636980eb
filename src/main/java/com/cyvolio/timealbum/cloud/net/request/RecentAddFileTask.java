/*
 * Sends a POST that adds a file to the recent list on the tags service. The static helpers fill in
 * the logged-in user and the current device when those arguments are empty, then build the task
 * and queue it on RequestManager. The task supplies the URL, the method and the JSON text.
 * onSuccess or onFailure then reports through onAddResult, passing 0 for success and -1 for any
 * failure.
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

import org.json.JSONObject;

/**
 * 最近浏览 - 添加文件请求
 */
public class RecentAddFileTask extends BaseDeviceRequestTask{

    private static final String TAG = RecentAddFileTask.class.getSimpleName();
    
    private String userId;
    private String deviceId;

    /**
     * Sent under the key "oldtagPath" only when it is neither null nor empty.
     */
    private String oldTagPath;//原文件路径
    private String tagPath;//新文件路径
    /**
     * Sent as "tagFileSize" only when it is greater than zero.
     */
    private long fileSize;//新文件大小

    /**
     * Always 1, 2 or 3 after the constructor runs, and sent as the id of "tagTypeObject".
     */
    private int tagTypeId;

    private FileOperationCallback callback;
    
    public RecentAddFileTask(String userId, String deviceId,
                             String oldTagPath, String tagPath, long fileSize, int tagTypeId, FileOperationCallback callback) {
        
        this.userId = userId;
        this.deviceId = deviceId;

        this.oldTagPath = oldTagPath;
        this.tagPath = tagPath;
        this.fileSize = fileSize;

        // 只接受类型 1、2、3，其余按 3 处理
        switch (tagTypeId) {
            case 1:
                this.tagTypeId = tagTypeId;
                break;
            case 2:
                this.tagTypeId = tagTypeId;
                break;
            case 3:
                this.tagTypeId = tagTypeId;
                break;
            default:
                // Example: addFileWithOldPath passes 0, which falls through to here and is stored
                // as 3.
                this.tagTypeId = 3;
                break;
        }

        this.callback = callback;
    }

    @Override
    public String getUrl() {
        // The same user and device ids also go into the JSON that getPath builds.
        StringBuilder sb = new StringBuilder(UrlConfig.tagsBaseUrl).append("/api/tags");
        sb.append("?userid=").append(userId);
        sb.append("&deviceid=").append(deviceId);
        XLLog.d(TAG, "url:" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPath() {
        // Stays null if any put below throws, so the caller gets null instead of partial JSON.
        String body = null;
        try {
            JSONObject jb = new JSONObject();
            
            // tagObject -> {"id":1}
            JSONObject tagObject = new JSONObject();
            // The tag object id is fixed at 1, whatever the arguments are.
            tagObject.put("id", 1);
            // tagTypeObject -> {"id":tagTypeId}
            JSONObject tagTypeObject = new JSONObject();
            tagTypeObject.put("id", tagTypeId);
            
            jb.put("tagObject", tagObject);
            jb.put("tagTypeObject", tagTypeObject);

            // addFileToPath passes a null old path, so its bodies have no "oldtagPath" key.
            if (!TextUtils.isEmpty(oldTagPath)) {
                jb.put("oldtagPath", oldTagPath);
            }

            jb.put("tagPath", tagPath);
            
            // addFileWithOldPath passes a size of 0, so its bodies have no "tagFileSize" key.
            if (fileSize > 0) {
                jb.put("tagFileSize", fileSize);
            }
            
            jb.put("userID", userId);
            jb.put("deviceID", deviceId);
            XLLog.d(TAG, "body:" + jb.toString());
            body = jb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public void onSuccess(String responseStr) {
        XLLog.d(TAG, "response" + responseStr);
        try {
            JSONObject ob = new JSONObject(responseStr);
            int code = ob.optInt("code");
            String msg = ob.optString("msg");
            // Only code 201 counts as success. Any other code, text that is not JSON, or an
            // exception falls through to the -1 report below.
            if (code == 201) {
                if (callback != null) {
                    callback.onAddResult(0, msg);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a non-201 code or a parse failure. The server message is dropped and null is
        // passed.
        if (callback != null) {
            callback.onAddResult(-1, null);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        // A network-level failure is reported the same way as a bad code, with a null message.
        XLLog.d(TAG, "errorCode:" + errorCode + ";errorMsg:" + error.getMessage());
        if (callback != null) {
            callback.onAddResult(-1, null);
        }
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    /**
     * 添加一个路径的文件
     */
    public static void addFileToPath(String userId, String deviceId, String path, long fileSize,
                                                  int tagTypeId, FileOperationCallback callback) {
        // A null old path and the given size and type produce a body with just the new path.
        submitAddFile(userId, deviceId, null, path, fileSize, tagTypeId, callback);
    }

    /**
     * 以原路径和新路径添加文件
     */
    public static void addFileWithOldPath(String userId, String deviceId, String oldPath, String newPath,
                                          FileOperationCallback callback) {
        // Example: a fileSize of 0 and a tagTypeId of 0 give a body with no size and a type id of
        // 3.
        submitAddFile(userId, deviceId, oldPath, newPath, 0, 0, callback);
    }
    
    /**
     * 提交添加文件请求，userId 或 deviceId 为空时使用当前登录用户和当前设备
     */
    private static void submitAddFile(String userId, String deviceId, String oldPath, String newPath,
                                           long fileSize, int tagTypeId, final FileOperationCallback callback) {
        // An empty userId is replaced by the logged-in user, and an empty deviceId by the current
        // device.
        if (TextUtils.isEmpty(userId)) {
            userId = LoginHelper.getInstance().getUserInfo().getUserId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
        }


        RecentAddFileTask addFileTask = new RecentAddFileTask(userId, deviceId, oldPath, newPath, fileSize, tagTypeId, callback);
        // Queued only; the result arrives later through the callback.
        RequestManager.getInstance().addRequest(addFileTask);
    }
}
