/*
 * Receives a remote download state for one device and extra string, dismisses the loading
 * indicator and passes the result to the activity.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class RemoteDownloadCallback implements RemoteDownloadManger.ResultCallback {
	final MineMoreFeatureActivity activity;
	final XLDevice device;
	final String extra;
	
	RemoteDownloadCallback(MineMoreFeatureActivity moreFeatureActivity, XLDevice device, String extra){
		activity = moreFeatureActivity;
		this.device = device;
		this.extra = extra;
	}

	@Override
	public void onResult(int state) {
		activity.dismissLoading();
		
		// State 0 goes to checkRemoteDownloadState; any other state goes to handleRemoteDownload
		// along with the code itself.
		if (state == 0) {
			activity.checkRemoteDownloadState(device, extra);
		} else {
			activity.handleRemoteDownload(state, device, extra);
		}
	}
}
