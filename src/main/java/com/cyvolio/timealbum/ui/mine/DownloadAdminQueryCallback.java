/*
 * Finishes the settings page's download binding query for a router. It hides the loading
 * indicator, then either warns about a failed query, opens the remote download settings page, or
 * has RemoteDownloadManger check the binding again for the same device.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Intent;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

/**
 * 路由器的下载管理员查询回调类
 */
class DownloadAdminQueryCallback implements RemoteDownloadManger.ResultCallback {
	final MineSettingActivity activity;
	final XLDevice device;

	DownloadAdminQueryCallback(MineSettingActivity activity, XLDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onResult(int bindStatus) {
		XLLog.d(activity.TAG, "gotoSetDownloadAdmin onGetRemoteUserid 查询完了回调 bindStatus = " + bindStatus);
		activity.dismissLoading();
		// Status 0 counts as a failed query and returns before any bit test.
		if (bindStatus == 0) {
			DialogUtil.showWarningDialog(activity, "查询数据失败，是否查看问题原因？");
			return;
		}
		// Only bit 0x02 decides the branch: status 3 gives 3 & 2 = 2 and opens settings, while
		// status 1 gives 0 and re-checks the binding.
		if ((bindStatus & 0x02) != 0) {
			Intent intent = new Intent(activity, MineDownloadSettingActivity.class);
			activity.startActivity(intent);
			StatHelperConst.user_page_click_13.onEvent();
		} else {
			RemoteDownloadManger.getInstance().checkBindStatus(device, "onclick");
		}
	}
}
