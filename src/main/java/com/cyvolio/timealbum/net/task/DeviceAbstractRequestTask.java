/*
 * Base class for device-facing request tasks. It supplies the cookie string sent with each request
 * and a helper for appending the fixed ct query parameter to a URL.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.AbstractRequestTask;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public abstract class DeviceAbstractRequestTask extends AbstractRequestTask {

	public String mUserId;

	/**
	 * Picks "?" or "&" so ct can become either the URL's first query parameter or follow existing
	 * ones.
	 */
	protected String getCtWithParam(boolean hasOtherParams) {
		return hasOtherParams ? "&ct=19" : "?ct=19";
	}

	/**
	 * Builds name=value pairs joined by "; ", read fresh from the login and device singletons on
	 * each call, so getUserInfo must not return null. bindtype is 0 for an anonymous user and 1
	 * otherwise.
	 */
	@Override
	public String initCookie() {
		StringBuffer sb = new StringBuffer();
		sb.append("userid=");
		sb.append(LoginHelper.getInstance().getUserInfo().getUserId());
		sb.append(";");
		sb.append(" sessionid=");
		sb.append(LoginHelper.getInstance().getUserInfo().getSessionId());
		sb.append(";");
		sb.append(" bindtype=");
		sb.append(LoginHelper.getInstance().getUserInfo().isAnonymousUser() ? "0" : "1");
		sb.append(";");
		sb.append(" mbid=");
		sb.append(XZBDeviceManager.getInstance().getUniqueMobileId());
		sb.append(";");
		sb.append(" v=");
		sb.append(TimeAlbumApplication.versionName);
		sb.append(";");
		sb.append(" from=1;");
		sb.append(" clientoperationid=").append(LoginHelper.getInstance().getUserInfo().getBusinessType()).append(";");
		return sb.toString();
	}
}
