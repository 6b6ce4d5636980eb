/*
 * Reacts to network state broadcasts by posting a network check to the activity's UI handler. It
 * does this only when player params exist and the source type is one of the listed cases.
 */
package com.cyvolio.library.vod;

import android.content.Intent;

import com.cyvolio.library.broadcast.NetworkStateListener;
import com.cyvolio.library.utils.XLLog;

class VodNetworkStateListener extends NetworkStateListener {

	final VodPlayerActivity activity;

	VodNetworkStateListener(VodPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onNetworkStateChange(Intent intent) {
		XLLog.d(VodPlayerActivity.TAG, "onNetworkStateChange : ");
		if(activity.mVodPlayerParams != null) {
			switch (activity.mVodPlayerParams.mVodSourceType) {
			case normal:
			case webpage:
			case lixian:
			case vod_history:
			case cloudlist: {
				// A broadcast whose reason extra equals dataEnabled is ignored. A missing reason
				// gives null, which does not match, so the check is still posted.
				if (!"dataEnabled".equals(intent.getStringExtra("reason"))) {
					activity.mUIHandler.post(new VodNetworkCheckRunnable(this));
				}
			}
			break;
			default:
				break;
			}
		}
	}
}
