/*
 * View contract for handling a launch by URI: it updates the device list, opens a create-task or
 * BT fragment for a URI, handles login, exposes its Activity and shows loading.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.app.Activity;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface IOpenMIMEView {

	void updateDeviceList(List<XLDevice> list);

	void gotoCreateTaskFragment(String uri);

	void handleLogin();
	
	Activity getActivity();

	void setBtnClickable(boolean isClickable);

	void gotoBTFragment(String mUri);
	
	void showLoading(String msg, boolean cancelAble);

}
