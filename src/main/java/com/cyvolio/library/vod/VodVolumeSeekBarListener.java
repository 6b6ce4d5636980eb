/*
 * Keeps the music stream volume in step with the volume bar and stops the control bar from
 * auto-hiding while the bar is touched. On release, auto-hide resumes only when a player exists
 * and first buffering is over.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.cyvolio.library.utils.XLLog;

class VodVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VodPlayerActivity activity;

	VodVolumeSeekBarListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar mVolumeSeekBar, int progress,
			boolean fromUser) {
		XLLog.d(VodPlayerActivity.TAG, "VerticalSeekBar onProgressChanged fromUser " + fromUser);
		// Only changes with fromUser false set the stream volume; changes flagged as from the user
		// are ignored here.
		if (fromUser == false) {
			AudioManager audiomanager = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			if (audiomanager != null) {
				// Progress is scaled to the stream range and truncated. For example, half of
				// AUDIO_PROGRESS_BAR_MAX with a stream max of 15 gives 7.5, which becomes 7. Flags
				// 0 shows no system volume UI.
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) (audiomanager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
								* ((float) progress / (float) VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX)), 0);
				activity.mCurAudioProgress = progress;
				// Zero progress switches the volume button to its silent look, and any higher
				// value switches it back.
				if(progress <= 0) {
					activity.mVodPlayerView.setVolBtnBgSilence(true);
				}else {
					activity.mVodPlayerView.setVolBtnBgSilence(false);
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar mVolumeSeekBar) {
		activity.mVodPlayerView.autoHideControlBar(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar mVolumeSeekBar) {
		if (activity.mMediaPlayer != null && !activity.isFirstBuffering()) {
			activity.mVodPlayerView.autoHideControlBar(true);
		}
	}


}
