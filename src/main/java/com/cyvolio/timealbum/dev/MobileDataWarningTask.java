/*
 * Runnable that shows a two-button mobile-data warning on the current activity, with an exit-app
 * listener and a dismiss-only listener. If there is no current activity, nothing is shown.
 */
package com.cyvolio.timealbum.dev;

import android.app.Activity;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.DialogUtil;

final class MobileDataWarningTask implements Runnable {

	@Override
	public void run() {
		final Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
		if (activity != null) {
			DialogUtil.showTwoButtonDialog(activity, "温馨提示", "当前是手机数据网络，继续使用可能会耗费一定的流量。",
					"暂时退出", "继续使用", new OuterContinueClickListener(this), new OuterDismissClickListener(this));
		}

	}

}
