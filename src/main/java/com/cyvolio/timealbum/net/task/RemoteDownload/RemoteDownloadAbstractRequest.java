/*
 * Shared base for the remote download requests. It supplies the query suffix with protocol version
 * and client type, and it builds the cookie string from the logged-in user's id, session id and
 * business type.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.HashMap;

public abstract class RemoteDownloadAbstractRequest extends ApiRequest {
    private static String TAG = RemoteDownloadAbstractRequest.class.getName();

    private int version = 2;
    private int clientType = 19;

    /**
     *
     * @return 每个请求都需要的url请求后缀
     */
    public String getUrlSuffix() {
        // With the field defaults this yields "&v=2&ct=19". It starts with "&", so subclasses
        // append it after a query that already has "?" and a first parameter.
        return new StringBuffer().append("&v=").append(version)
                .append("&ct=").append(clientType).toString();

    }

    @Override
    public String getContentEncoding() {
        // Requires LoginHelper to hold user info at the moment the cookie string is built.
        HashMap<String, String> cookieParams = new HashMap<String, String>();
        cookieParams.put("userid", LoginHelper.getInstance().getUserInfo().getUserId());
        cookieParams.put("sessionid", LoginHelper.getInstance().getUserInfo().getSessionId());
        cookieParams.put("clientoperationid", LoginHelper.getInstance().getUserInfo().getBusinessType() + "");
        // 只记录参数名，不记录会话凭据
        XLLog.d("RemoteDownloadAbstractRequest", cookieParams.keySet().toString());
        return FileSizeFormat.toCookieString(cookieParams);
    }
}
