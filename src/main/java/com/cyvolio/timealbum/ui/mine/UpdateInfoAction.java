/*
 * Checks whether the upgrade took effect. The reported local version code must be greater than the
 * previousVersionCode saved before the upgrade; in that case MSG_UPGRADE_SUCCESS is posted, and
 * otherwise checkTimeout decides what happens next.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Action1;

class UpdateInfoAction implements Action1<DevUpdateInfoResponse> {
	final MineUpdateHardwareActivity activity;
	UpdateInfoAction(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void call(DevUpdateInfoResponse response) {
		handleUpdateInfo(response);
	}
	
	/**
	 * 版本更新回复
	 */
	public void handleUpdateInfo(DevUpdateInfoResponse devUpdateInfoResponse) {
		XLLog.d(activity.TAG, "updateInfo"+devUpdateInfoResponse);
		boolean  flag =false;
		if (devUpdateInfoResponse != null) {
			XLLog.d(activity.TAG, String.format(
					"目前的local版本号：%s, 之前的版本号:%s", devUpdateInfoResponse
							.getLocalVersionCode(), activity.previousVersionCode));
			// The comparison is strict: a code of 120 over a saved 118 succeeds, while an equal
			// 118 does not.
			if (devUpdateInfoResponse.getLocalVersionCode() > activity.previousVersionCode) {
				XLLog.d(activity.TAG, "升级成功");
				flag = true;
			}
		} else {
			XLLog.error(activity.TAG, "查询版本号失败");
		}

		// A null response also leaves flag false and takes the checkTimeout branch.
		if (flag) {
			activity.handler.sendEmptyMessage(MineUpdateHardwareActivity.MSG_UPGRADE_SUCCESS);
		} else {
			XLLog.warn("查询版本成功，但并没有实际升级");
			activity.checkTimeout();
		}
	}
}
