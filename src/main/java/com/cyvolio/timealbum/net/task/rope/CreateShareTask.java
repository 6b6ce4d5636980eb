/*
 * Sends a form-encoded POST that creates a share of one or more URLs for the logged-in user,
 * reporting the outcome on the EventBus as a CreateShareEvent. createShare reads the current user,
 * builds the task and hands it to RequestManager; getPath builds the body from the constructor's
 * fields. onSuccess and onFailure turn the reply into an event: code 0 for a parsed success,
 * negative codes for failures, with the parsed response attached when there is one.
 */
package com.cyvolio.timealbum.net.task.rope;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.rope.CreateShareEvent;
import com.cyvolio.timealbum.net.response.rope.CreateShareResponse;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public final class CreateShareTask extends ApiRequest {

    private static final String TAG = CreateShareTask.class.getSimpleName();

    // request param
    private String[] shareUrls;
    private int expiredDate;
    private boolean isSecret;
    private String secret;
    private String userId;
    private String userName;

    public CreateShareTask(String[] shareUrls, int expiredDate, boolean isSecret, String secret, String userId, String userName) {
        // Rejects a null or empty URL array and an empty user id or name with an unchecked
        // exception.
        if (shareUrls == null || shareUrls.length == 0 || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(userName)) {
            throw new RuntimeException();
        }
        this.shareUrls = shareUrls;
        this.expiredDate = expiredDate;
        this.isSecret = isSecret;
        this.secret = secret;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.createSharesUrl;
        XLLog.d(TAG, "initUrl() : " + url);
        return url;
    }

    @Override
    public String getPath() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // A negative expiredDate leaves the key out; 0 and above are sent.
        if (expiredDate >= 0) {
            hashMap.put("expiredDate", expiredDate);
        }
        hashMap.put("isSecret", isSecret ? 1 : 0);
        if (!TextUtils.isEmpty(secret)) {
            hashMap.put("secret", secret);
        }
        hashMap.put("userId", userId);
        hashMap.put("userName", userName);
        // HashMap order is unspecified, so the fixed keys may come in any order; the shareUrlList
        // pairs are always appended last, one per URL, so ["x","y"] adds
        // "&shareUrlList=x&shareUrlList=y".
        String param = buildQueryString(hashMap);
        // encode the variant-length params
        if (shareUrls != null) {
            for (String url : shareUrls) {
                param += "&shareUrlList=" + UrlUtils.urlEncode(url);
            }
        }
        return param;
    }

    private String buildQueryString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, Object> param : params.entrySet()) {
            builder.append(param.getKey());
            builder.append("=");
            builder.append(UrlUtils.urlEncode(String.valueOf(param.getValue())));
            builder.append("&");
        }
        String query = builder.toString();
        // isSecret, userId and userName are always put into the map, so the string is never empty
        // and its trailing '&' can be cut.
        return query.substring(0, query.length() - 1);
    }

    @Override
    public String getCookieHeader() {
        // Returns the form content type that matches the body getPath builds.
        String type = "application/x-www-form-urlencoded";
        XLLog.e(TAG, "initContentType() : " + type);
        return type;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public void onSuccess(String result) {
        int code = 0;
        try {
            XLLog.d(TAG, "handleMessage response : " + result);
            CreateShareResponse res = new Gson().fromJson(result, CreateShareResponse.class);
            EventBus.getDefault().post(new CreateShareEvent(code, res));
        } catch (Exception e) {
            XLLog.d(TAG, e.getLocalizedMessage());
            // Code -1 here means an unparsable success body; onFailure also uses -1, for an error
            // it passes through.
            EventBus.getDefault().post(new CreateShareEvent(-1, null));
        }
    }

    @Override
    public void onFailure(int code, VolleyError error) {
        // Any exception in this block, such as malformed JSON in the message, ends in an event
        // with code -2.
        try {
            // Only code -1 treats the error message as a JSON response body; other codes post the
            // code with no response.
            if (code == -1) {
                String errStr = error.getMessage();
                XLLog.d(TAG, "handleError response: " + errStr);
                CreateShareResponse res = new Gson().fromJson(errStr, CreateShareResponse.class);
                EventBus.getDefault().post(new CreateShareEvent(code, res));
            } else {
                XLLog.d(TAG, "handleError code: " + code);
                EventBus.getDefault().post(new CreateShareEvent(code, null));
            }
        } catch (Exception e) {
            XLLog.d(TAG, e.getLocalizedMessage());
            // parse error
            EventBus.getDefault().post(new CreateShareEvent(-2, null));
        }
    }

    public static void createShare(String[] shareUrls, int expiredDate, boolean isSecret, String secret) {
        XZBUserInfo userinfo = LoginHelper.getInstance().getUserInfo();
        // Requires a logged-in user: missing user info or a logged-out user throws before anything
        // is sent.
        if (userinfo == null || userinfo.isLoggedOut()) {
            throw new RuntimeException();
        }
        CreateShareTask task = new CreateShareTask(shareUrls, expiredDate, isSecret, secret, userinfo.getUserId(), userinfo.getUserName());
        RequestManager.getInstance().sendRequest(task);
    }

}
