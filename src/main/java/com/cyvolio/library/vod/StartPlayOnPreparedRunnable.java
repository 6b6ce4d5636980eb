/*
 * Starts playback after preparation only when no network dialog is showing and the pending command
 * is still Play_Prepare_Start. Both loading indicators are hidden in every case.
 */
package com.cyvolio.library.vod;

class StartPlayOnPreparedRunnable implements Runnable {

	final VodPlayerActivity activity;

	StartPlayOnPreparedRunnable(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mVodPlayerView.isNetworkDialogShowing() == false && activity.mPlayCMD == VodPlayerActivity.MediaPlayerPlayCMD.Play_Prepare_Start) {
			activity.startPlayer("mStartPlayOnPreparedRunnable run");
		}
		activity.mVodPlayerView.hideFirstLoading();
		activity.mVodPlayerView.hideCircleLoading();
	}

}
