/*
 * Sets the bind authorization value for a user and pid through a GET request that carries all
 * parameters in the query string, then posts a ParamsEvent on EventBus. Every event carries pid,
 * userId, auth, the request id and the tag. The code is 0 when the server's rtn is 0, that rtn
 * when it is nonzero, -2 when the reply cannot be parsed, and -1 on a network failure, each with a
 * matching message.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.ParamsEvent;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBindAuthRequestTask extends RemoteDownloadAbstractRequest {
    public String TAG = SetBindAuthRequestTask.class.getSimpleName();
    private String pid;
    private String userId;
    private int auth;

    public SetBindAuthRequestTask(String userId, String pid, int auth) {
        this.userId = userId;
        this.pid = pid;
        this.auth = auth;
    }

    /**
     * The boolean form inverts the value: true stores 0 and false stores 1, so new
     * SetBindAuthRequestTask(u, p, true) sends auth=0.
     */
    public SetBindAuthRequestTask(String userId, String pid, boolean auth) {
        this.userId = userId;
        this.pid = pid;
        this.auth = auth ? 0 : 1;
    }

    @Override
    public String getUrl() {
        // FileSizeFormat.toQueryString turns the three parameters into the query text appended
        // after "?". The auth int is sent as its decimal text.
        StringBuilder url = new StringBuilder(UrlConfig.cloudSetBindAuthUrl + "?");
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("auth", String.valueOf(auth));
        requestParams.put("userid", userId);
        requestParams.put("pid", pid);
        url.append(FileSizeFormat.toQueryString(requestParams));
        XLLog.d(TAG, "url=" + url.toString());
        return url.toString();
    }

    /*
     * POST的body，GET为null
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "response=" + response);
        // Starts as a success event and is changed below only when rtn is nonzero or parsing
        // fails. That way a single post at the end covers every outcome of a received reply.
        ParamsEvent paramsEvent = new ParamsEvent(getRequestId(), 0, "", pid, userId, auth, getTag());
        try {
            JSONObject json = new JSONObject(response);
            int rtn = json.getInt("rtn");
            if (rtn != 0) {
                // Passes the server's nonzero rtn through as the event's error code.
                paramsEvent.setErrorCode(rtn);
                paramsEvent.setErrorMsg("请求失败，服务器返回错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            paramsEvent.setErrorCode(-2);
            paramsEvent.setErrorMsg("请求失败，服务器返回的数据解析错误");
        }
        EventBus.getDefault().post(paramsEvent);
    }

    @Override
    public void onFailure(int code, VolleyError error) {
        XLLog.d(TAG, "handleError + " + error.toString());
        ParamsEvent paramsEvent = new ParamsEvent(getRequestId(), -1, "请求失败，访问网络时发生错误", pid, userId, auth, getTag());
        EventBus.getDefault().post(paramsEvent);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}
