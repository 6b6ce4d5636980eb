/*
 * Singleton object exposed to a WebView's JavaScript. The page can read a device id and type set
 * by native code, check whether an app is installed, and ask native code to open an app, install
 * one from a URL, or leave the page. The three requests post a Message with what 1, 2 or 3 to the
 * Handler given to setHandler, with string extras under the APP_* keys. They are dropped while no
 * handler is set. Because one instance is shared, every page sees the handler, device id and
 * device type that were set last.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.timealbum.a.EmptyHolder;

public class QRCodeJSInterface extends EmptyHolder {
	private static final String TAG = QRCodeJSInterface.class.getSimpleName();
	/**
	 * Created lazily by getInstance and kept for the rest of the process.
	 */
	private static QRCodeJSInterface instance = null;

	private String mDeviceId;
	private Handler mHandler;
	private String mDeviceType;

	public static final String APP_PKG = "app_pkg";
	public static final String APP_ACTIVITY = "app_activity";
	public static final String APP_ACTION = "app_action";
	public static final String APP_CATEGORY = "app_category";
	public static final String APP_DATA = "app_data";
	public static final String APP_TYPE = "app_type";
	public static final String APP_INSTALL_URL = "app_install_url";

	private QRCodeJSInterface() {
	}

	/**
	 * The inner null check stops a second instance from being created when two threads pass the
	 * outer check at the same time.
	 */
	public static QRCodeJSInterface getInstance() {
		if (instance == null) {
			synchronized (QRCodeJSInterface.class) {
				if (instance == null) {
					instance = new QRCodeJSInterface();
				}
			}
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	public void setDeviceType(String deviceType) {
		mDeviceType = deviceType;
	}
	
	
	/**
	 * Returns null until setDeviceId has been called.
	 */
	@JavascriptInterface
	public String getDeviceId() {
		Log.i(TAG, "getDeviceId()..." + mDeviceId);
		return mDeviceId;
	}
	
	@JavascriptInterface
	public String getDeviceType() {
		Log.i(TAG, "getDeviceType()..." + mDeviceType);
		return mDeviceType;
	}
	
	// returns false for an empty package name or a negative versionCode
	@JavascriptInterface
	public boolean isAppInstalled(String pkg, int versionCode) {
		Log.i(TAG, "isAppInstalled() packageName : " + pkg + " , versionCode : " + versionCode);
		if(!TextUtils.isEmpty(pkg) && versionCode>=0) {
			boolean isInstalled = AppVersionUtils.isInstalled(pkg, versionCode);
			Log.d(TAG, "isAppInstalled() isInstalled : " + isInstalled);
			return isInstalled;
		}
		return false;
	}
	
	@JavascriptInterface
	public void jumpToApp(String packageName, String activity, String action, String category, String data, String type) {
		Log.i(TAG, "jumpToApp packageName : " + packageName 
				+ " , activity : " + activity 
				+ " , action : " + action 
				+ " , category : " + category 
				+ " , data : " + data  
				+ " , type : " + type);
		// Only the handler and the package name are required; the other arguments go into the
		// bundle as given, even when null or empty. The receiver tells this request apart by what
		// == 1.
		if(mHandler!=null && !TextUtils.isEmpty(packageName)) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString(APP_PKG, packageName);
			bundle.putString(APP_ACTION, action);
			bundle.putString(APP_CATEGORY, category);
			bundle.putString(APP_DATA, data);
			bundle.putString(APP_TYPE, type);
			bundle.putString(APP_ACTIVITY, activity);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void installApp(String url) {
		Log.i(TAG, "installApp url : " + url);
		// Sent with what == 2 and only the install URL in the bundle.
		if(mHandler!=null && !TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString(APP_INSTALL_URL, url);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	
	
	@JavascriptInterface
	public void leavePage() {
		Log.i(TAG, "leavePage()...");
		// Sent with what == 3 and no payload.
		if(mHandler!=null) {
			mHandler.sendEmptyMessage(3);
		}
	}
}
