/*
 * Receives a device's remote binding status for the settings page. It hides the loading indicator,
 * warns about a failed query when the status is 0, and otherwise passes the status and device to
 * the activity's handleBindAuth.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

/**
 * 远程设备绑定状态查询回调
 */
class RemoteBindStatusCallback implements RemoteDownloadManger.ResultCallback {
	final MineSettingActivity activity;
	final XLDevice device;
	RemoteBindStatusCallback(MineSettingActivity activity, XLDevice device){
		this.activity = activity;
		this.device = device;
	}
	
	@Override
	public void onResult(int bindStatus) {
		XLLog.d(activity.TAG, "gotoSetDownloadAdmin onGetRemoteUserid 查询完了回调 bindStatus = " + bindStatus);
		activity.dismissLoading();
		if(bindStatus == 0){
			DialogUtil.showWarningDialog(activity, "查询数据失败，是否查看问题原因？");
		}else {
			activity.handleBindAuth(bindStatus, device);
		}
		
	}
}
