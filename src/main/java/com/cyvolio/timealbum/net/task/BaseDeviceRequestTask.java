/*
 * Base for the device-management HTTP tasks. Subclasses set userId and build their URLs, adding
 * the ct parameter through getCtParam. getContentEncoding builds a semicolon-separated
 * cookie-style string from the logged-in user's info, the local device user id and the app
 * version.
 */
package com.cyvolio.timealbum.net.task;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * 设备管理的http请求
 */
public abstract class BaseDeviceRequestTask extends ApiRequest {
	public String userId;

	/**
	 * 获取ct参数
	 * 
	 * @param flag 是否以&连接，否则以?开头
	 */
	protected String getCtParam(boolean flag) {
	    String returnParams;
	    if(flag){
	        returnParams = "&ct=19";
	    }else{
	        returnParams = "?ct=19";
	    }
	    return returnParams;
	}
	
	@Override
	public String getContentEncoding() {
        // The result has the shape "userid=U; sessionid=S; bindtype=1; mbid=M; v=V; from=1;
        // clientoperationid=B;". It ends in a semicolon so that subclasses can append more
        // entries.
        StringBuffer buf = new StringBuffer();
        buf.append("userid=").append(LoginHelper.getInstance().getUserInfo().getUserId()).append(";");
        buf.append(" sessionid=").append(LoginHelper.getInstance().getUserInfo().getSessionId()).append(";");
        buf.append(" bindtype=").append(LoginHelper.getInstance().getUserInfo().isLoggedOut() ? "0" : "1")
                .append(";");
        buf.append(" mbid=").append(XZBDeviceManager.getInstance().getLocalUserId()).append(";");
        buf.append(" v=");
        // initVersion runs each time this string is built, right before versionName is read.
        TimeAlbumApplication.initVersion();
        buf.append(TimeAlbumApplication.versionName).append(";");
        buf.append(" from=1;");
        buf.append(" clientoperationid=").append(LoginHelper.getInstance().getUserInfo().getBusinessType()).append(";");
        XLLog.d("DeviceAbstractRequestTask", buf.toString());

        return buf.toString();
    }
}
