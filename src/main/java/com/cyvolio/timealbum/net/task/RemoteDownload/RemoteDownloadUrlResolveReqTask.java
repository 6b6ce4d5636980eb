/*
 * Asks the server to resolve a download URL for the given pid through a form-encoded POST, and
 * publishes the outcome as a RemoteDownloadUrlResolveEvent. getUrl builds the endpoint with the
 * pid, and getPath builds a body that holds the target URL as JSON. onSuccess and onFailure turn
 * the reply into an event carrying the request id and tag. The event code is 0 with the parsed
 * response, -2 when parsing fails, and -1 on a network error.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadUrlResolveEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadUrlResolveResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

public class RemoteDownloadUrlResolveReqTask extends RemoteDownloadAbstractRequest {
    private static String TAG = RemoteDownloadUrlResolveReqTask.class.getSimpleName();
    private String pid;
    private String url;

    public RemoteDownloadUrlResolveReqTask(final String pid, final String url) {
        this.pid = pid;
        this.url = url;
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConfig.resolveUrl);
        sb.append("?pid=");
        sb.append(pid);
        sb.append(getUrlSuffix());
        XLLog.d(TAG, "url=" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPath() {
        XLLog.d(TAG, "initRequest 原始url = " + url);
        // Decoding first keeps an already-encoded URL from being encoded twice below. An unencoded
        // URL passes through unchanged unless it contains percent sequences.
        String decodeUrl = Uri.decode(url);//保证URL一定是解码过的
        StringBuffer requestBody = new StringBuffer();
        XLLog.d(TAG, "initRequest 对原始url进行一次decode = " + decodeUrl);

        requestBody.append("json=").append(Uri.encode("{\"url\":\"" + decodeUrl + "\"}"));
        XLLog.d(TAG, "initRequest 再进行一次encode = " + requestBody.toString());

        return requestBody.toString();
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "handleMessage response=" + response);
        try {
            // Json解析
            Gson gson = new Gson();
            // Any exception here, including a Gson syntax error, is reported as -2 with a null
            // response.
            RemoteDownloadUrlResolveResponse resp = gson.fromJson(response, RemoteDownloadUrlResolveResponse.class);
            RemoteDownloadUrlResolveEvent event = new RemoteDownloadUrlResolveEvent(getRequestId(),0, resp,getTag());
            EventBus.getDefault().post(event);
        } catch (final Exception e) {// 捕获例如Json转换异常
            RemoteDownloadUrlResolveEvent event = new RemoteDownloadUrlResolveEvent(getRequestId(), -2, null,getTag());
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onFailure(int code, VolleyError error) {
        XLLog.d(TAG, "handleError 错误");
        RemoteDownloadUrlResolveEvent event = new RemoteDownloadUrlResolveEvent(getRequestId(), -1, null,getTag());
        EventBus.getDefault().post(event);
    }

    @Override
    public int getMethod() {
        // POST because the target URL travels in the body built by getPath.
        return Request.Method.POST;
    }

    @Override
    public String getCookieHeader() {
        // Returns the form-urlencoded content type, which matches the key=value body built by
        // getPath.
        return "application/x-www-form-urlencoded";
    }
}
