/*
 * Drives seeking from the progress bar. Touching sets isSeeking and stops auto-hide, dragging
 * moves the thumb preview, and releasing seeks the player and posts message 77899, whose handler
 * clears isSeeking.
 */
package com.cyvolio.library.vod;

import android.widget.SeekBar;

class VodSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final VodPlayerActivity activity;

	VodSeekBarChangeListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar mVideoSeekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			//seekBar 刷新
			activity.mVodPlayerView.updateVideoSeekBarThumb(mVideoSeekBar, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar mVideoSeekBar) {
		activity.isSeeking = true;
		activity.mVodPlayerView.autoHideControlBar(false);
		//seekBar 刷新
		activity.mVodPlayerView.updateVideoSeekBarThumb(mVideoSeekBar, mVideoSeekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar mVideoSeekBar) {
		// seekBar 刷新
		activity.mVodPlayerView.autoHideControlBar(true);
		if (activity.mMediaPlayer != null)
		{
			int progress = mVideoSeekBar.getProgress();
			// mCurPlayPos moves only when seekToPlayer reports success. Message 77899 is sent even
			// when there is no player, so release still clears isSeeking.
			if (activity.seekToPlayer(progress)) {
				activity.mCurPlayPos = progress;
			}
		}
		activity.mVodPlayerView.dimissVideoSeekBarThumb();
		activity.mUIHandler.sendEmptyMessage(77899);
	}
}
