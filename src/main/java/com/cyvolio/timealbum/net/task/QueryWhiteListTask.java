/*
 * Queries the whitelist service with a GET whose URL carries only the ct parameter. The user and
 * device id lists travel in the cookie-style string instead: the base entries are followed by a
 * whitelist entry holding CookieEntities as compact JSON. setWhiteList must run before
 * getContentEncoding for the lists to be included. The parsed response or an error code is posted
 * as a QueryWhiteListEvent.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.event.common.QueryWhiteListEvent;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 白名单查询接口请求
 */
public class QueryWhiteListTask extends BaseDeviceRequestTask {
    private static final String TAG = QueryWhiteListTask.class.getSimpleName();

    public QueryWhiteListTask(String userId) {
	this.userId = userId;
	cookie = new CookieEntities();
    }

    /**
     * Serialized by Gson as the whitelist value. Both arrays stay null until setWhiteList assigns
     * them.
     */
    public class CookieEntities extends EmptyHolder {
	String[] userid;
	String[] deviceid;
    }

    private CookieEntities cookie;

    /**
     * 设置白名单
     * 
     * @param userid
     *            用户ID列表
     * @param deviceid
     *            设备列表
     */
    public void setWhiteList(String[] userid, String[] deviceid) {
	// A null or empty array leaves the earlier value in place, so passing an empty array cannot
	// clear a list that was already set.
	if (userid != null && userid.length > 0) {
	    cookie.userid = userid;
	}
	if (deviceid != null && deviceid.length > 0) {
	    cookie.deviceid = deviceid;
	}
    }

    /**
     * 生成白名单cookie
     */
    private String buildWhitelistCookie() {
	JSONObject object = new JSONObject();
	String str = GsonProvider.getInstance().getGson().toJson(cookie);
	// Stripping newlines and spaces keeps the JSON, for example {"userid":["a"]}, as one unbroken
	// token before the closing semicolon.
	str = str.replaceAll("\n", "");
	str = str.replaceAll(" ", "");
	return " whitelist=" + str + ";";
    }

    @Override
    public String getPath() {
	return null;
    }

    @Override
    public String getUrl() {
	return UrlConfig.queryWhitelistUrl + getCtParam(false);
    }

    @Override
    public String getContentEncoding() {

	String whitelist = buildWhitelistCookie();
	// The whitelist entry begins with a space, matching the separator style of the base string it
	// follows.
	String headCookie = super.getContentEncoding() + whitelist;
	XLLog.d(TAG, "Head json = " + headCookie);
	return headCookie;
    }

    @Override
    public int getMethod() {
	return Request.Method.GET;
    }

    @Override
    public void onSuccess(String response) {
	XLLog.d(TAG, "handleMessage" + response);
	QueryWhiteListResponse responseEntity;
	try {
	    responseEntity = GsonProvider.getInstance().getGson().fromJson(response, QueryWhiteListResponse.class);
	    // A successful parse forwards the server's ret and msg. A JSON syntax error posts -1, and
	    // a transport failure in onFailure posts -2, so subscribers can tell the two apart.
	    EventBus.getDefault().post(new QueryWhiteListEvent(responseEntity.ret, responseEntity.msg, responseEntity));
	} catch (JsonSyntaxException e) {
	    e.printStackTrace();
	    EventBus.getDefault().post(new QueryWhiteListEvent(-1, "json error", null));
	}

    }

    @Override
    public void onFailure(int action, VolleyError ex) {
	XLLog.d(TAG, "handleError");
	EventBus.getDefault().post(new QueryWhiteListEvent(-2, "volley error", null));
    }

}
