/*
 * Runnable that runs the activity's playing-time network environment check, reaching the activity
 * through the listener that created it.
 */
package com.cyvolio.library.vod;

class VodNetworkCheckRunnable implements Runnable {

	final VodNetworkStateListener networkListener;

	VodNetworkCheckRunnable(VodNetworkStateListener networkListener) {
		this.networkListener = networkListener;
	}

	@Override
	public void run() {
		networkListener.activity.checkNetworkEnvironmentPlaying();
	}
}
