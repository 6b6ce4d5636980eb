/*
 * Base class for device GET requests whose whole query is built in getUrl. The query combines a
 * subclass's base URL, the user id and name, and the subclass's params. The result is cached, so
 * every call during one attempt returns the same string. onRetryStart drops the cache so the next
 * attempt rebuilds the URL, which lets subclasses choose a different base on retries through
 * isFirstTry. Retries only happen for devices on the LAN.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DevCachedUrlRequest extends _DevBaseRequest {

    /**
     * Null until the first getUrl call, and null again after each onRetryStart.
     */
    private String mCacheUrl;

    protected static final String STATUS_OK = "ok";

    AtomicBoolean firstAttempt = new AtomicBoolean(true);

    @Override
    protected void onRetryStart() {
        // Clearing this makes the next getUrl call getBaseUrl again. The params maps that
        // subclasses cache are not cleared, so a retry sends the same values.
        mCacheUrl = null;
    }

    public DevCachedUrlRequest(XLDevice dev, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Every request is a GET, so parameters reach the device only through the query string
        // built in getUrl.
        super(dev, Request.Method.GET, url, listener, errorListener);
    }

    // The URL is built once and cached until onRetryStart() clears it.
    @Override
    public final String getUrl() {
        if (mCacheUrl != null) {
            return mCacheUrl;
        }
        StringBuilder sb = new StringBuilder();
        String baseUrl = getBaseUrl();
        sb.append(baseUrl);
        if (!TextUtils.isEmpty(getUserId())) {
            // No "&" is added when the base already ends in "?" or "/". For example, base "…?"
            // gives "…?userid=u&username=k", while base "…opt=deltag" gives
            // "…opt=deltag&userid=u&username=k". With an empty user id, both fields are left out.
            sb.append(baseUrl.endsWith("?") || baseUrl.endsWith("/") ? "" : "&")
                    .append("userid=").append(getUserId())
                    .append("&username=").append(getUserName());
        }
        Map<String, String> params = null;
        try {
            params = getParams();
        } catch (AuthFailureError authFailureError) {
            // An auth failure is only logged. params stays null and the URL is built without
            // parameters.
            authFailureError.printStackTrace();
        }
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each entry is prefixed with "&" and appended without encoding, in the map's
                // iteration order, so subclasses must encode their values themselves.
                sb.append("&").append(param.getKey())
                        .append("=").append(param.getValue());
            }
        }
        mCacheUrl = sb.toString();
        XLLog.d("request", "getUrl(), new mCacheUrl value ->" + mCacheUrl);
        return mCacheUrl;
    }

    protected String getUserId() {
        return UserInfoCenter.getUserId();
    }

    protected String getUserName() {
        return UserInfoCenter.getUserKey();
    }

    protected abstract String getBaseUrl();

    @Override
    public boolean getShoudRetry() {
        // Retries happen only when the device reports isLan(); otherwise the base class is never
        // asked. A request made while no box was current (its URL could not be built) is not retried.
        if (getReqDev() == null || !getReqDev().isLan()){
            return false;
        }
        return super.getShoudRetry();
    }
}
