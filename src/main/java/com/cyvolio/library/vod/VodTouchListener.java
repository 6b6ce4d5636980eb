/*
 * Turns gestures on the video surface into player actions: a tap toggles the control bar, a double
 * tap changes the screen size, a horizontal drag previews and then applies a seek, a left vertical
 * drag sets screen brightness, and a right vertical drag sets music volume. Each drag begins with
 * onTouchMoveStart, which captures a starting value and a per-pixel step. The move callbacks add
 * pixel differences times that step and clamp the result, and onTouchMoveUp commits the seek. The
 * view's lock states block the drag callbacks.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.media.AudioManager;

import com.cyvolio.library.utils.XLLog;

class VodTouchListener implements TouchListenerProxy.ProxyTouchListener {

	/**
	 * Brightness on a 0 to 255 scale, where 0 means not yet read. Moves clamp it to at least 1, so
	 * it is read from the system only once and then carried from one drag to the next.
	 */
	private float mCurBrightness;
	private float mMaxAudio;
	private float mCurAudio;
	/**
	 * Preview position and duration in ms. A value of -1 means no seek was captured, which stops
	 * both horizontal moves and release from seeking.
	 */
	private int mCurPosition;
	private int mDuration;
	private float mScreenWidth;
	private float mScreenHeight;
	/**
	 * Pixel-to-unit conversions, set at drag start, for milliseconds, volume steps and brightness
	 * units.
	 */
	private float mSeekMsPerPix;
	private float mVolumeStepPerPix;
	private float mBrightnessStepPerPix;
	/**
	 * Fetched lazily on the first volume drag, together with mMaxAudio and mVolumeStepPerPix.
	 * Those two are therefore computed once, from the screen height at that moment.
	 */
	private AudioManager mAudioManager;
	final VodPlayerActivity activity;

	VodTouchListener(VodPlayerActivity activity){
		this.activity = activity;
		mCurPosition = -1;
		mDuration = -1;
		mCurBrightness = 0;
		mMaxAudio = 0;
		mCurAudio = 0;
		mSeekMsPerPix = 0;
		mVolumeStepPerPix = 0;
		mBrightnessStepPerPix = 0;
		mAudioManager = null;
	}

	@Override
	public void onTouchSingleTap() {
		XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener onTouchSingleTap");
		if (activity.mVodPlayerView != null){
			activity.mVodPlayerView.switchControlBarVisibleAutoHide();
		}
	}

	@Override
	public void onTouchDoubleTap() {
		XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener onTouchDoubleTap");
		// Under the button lock, a double tap only toggles the control bar instead of changing the
		// screen size.
		if (activity.mVodPlayerView.getLockState() == VodPlayerView.ViewLockState.Locking_LockButton) {
			activity.mVodPlayerView.switchControlBarVisibleAutoHide();
		} else {
			activity.changeVideoScreenSize();
		}
	}

	@Override
	public void onTouchMoveStart(TouchListenerProxy.TouchOperateType type) {
		XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener onTouchMoveStart");
		if (activity.mVodPlayerView != null){
			// Under the button lock, a drag start only toggles the control bar. Under the
			// bottom-bar lock it does nothing. Otherwise it hides the bar and reads the screen
			// size used for the step values.
			if (activity.mVodPlayerView.getLockState() == VodPlayerView.ViewLockState.Locking_LockButton) {
				activity.mVodPlayerView.switchControlBarVisibleAutoHide();
			} else if (activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockBottomBar) {
				activity.mVodPlayerView.hideControlBar(false);

				mScreenHeight = VodUtil.getScreenHeight(activity);
				mScreenWidth = VodUtil.getScreenWidth(activity);

				if (type == TouchListenerProxy.TouchOperateType.touch_moveHorizontal) {  //正常
					// Both values are reset to -1 first so that a missing or failing player leaves
					// the seek disabled. Message 77899, sent just below, makes its handler set
					// isSeeking back to false.
					mCurPosition = -1;
					mDuration = -1;
					activity.isSeeking = true;
					if (activity.mMediaPlayer != null) {
						try {
							mCurPosition = activity.mMediaPlayer.getCurrentPosition();
							mDuration = activity.mMediaPlayer.getDuration();
							// A drag across the full screen width covers 20% of the duration. For
							// example, 600000 ms over 1200 px gives 100 ms per pixel.
							mSeekMsPerPix = 0.2f * mDuration / mScreenWidth;
							activity.mVodPlayerView.showCenterProgressWithTextView(mCurPosition, mDuration);
						} catch (Exception e) {
							XLLog.d(VodPlayerActivity.TAG, e.getMessage());
							e.printStackTrace();
						}
					}
					activity.mUIHandler.sendEmptyMessage(77899);
				} else if (type == TouchListenerProxy.TouchOperateType.touch_moveVerticalLeft) {  //调整亮度
					if (mCurBrightness == 0) {
						mCurBrightness = VodPlayerActivity.getScreenBrightness(activity);
						// The full screen height spans the whole 0 to 255 brightness range.
						mBrightnessStepPerPix = 255.0f / mScreenHeight;
						XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener mBrightnessStepPerPix:" + mBrightnessStepPerPix);
					}
					activity.mVodPlayerView.showCenterProgressView(VodCenterProgressView.CenterProgressType.CenterProgress_Brightness, (int) mCurBrightness, 255);
					XLLog.d(VodPlayerActivity.TAG, "Brightness init: " + mCurBrightness);
				} else if (type == TouchListenerProxy.TouchOperateType.touch_moveVerticalRight) {  //调整音量
					if (mAudioManager == null) {
						mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
						mMaxAudio = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						// The full screen height spans the stream's whole volume range. For
						// example, 15 steps over 1500 px gives 0.01 per pixel.
						mVolumeStepPerPix = mMaxAudio / mScreenHeight;
						XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener mVolumeStepPerPix:" + mVolumeStepPerPix);
					}
					// The current volume is re-read on every drag, so changes made outside this
					// listener are picked up.
					mCurAudio = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Scaled to the activity's bar range. For example, volume 5 of 15 gives one
					// third of AUDIO_PROGRESS_BAR_MAX.
					activity.mCurAudioProgress = (int) (mCurAudio / mMaxAudio * VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
					activity.mVodPlayerView.showCenterProgressView(VodCenterProgressView.CenterProgressType.CenterProgress_Volume, activity.mCurAudioProgress,
							VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
					XLLog.d(VodPlayerActivity.TAG, "Audio init: cur " + mCurAudio + " max " + mMaxAudio);
				}
			}
		}
	}

	@Override
	public void onTouchMoveUp(TouchListenerProxy.TouchOperateType type) {
		XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener onTouchMoveUp");
		// Neither lock state allows commits on release.
		if (activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockButton &&
				activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockBottomBar) {
			if (activity.mVodPlayerView.isCenterProgressViewShown()){
				if (type == TouchListenerProxy.TouchOperateType.touch_moveHorizontal) {  //正常
					// A seek happens only when the drag start captured a position. Brightness and
					// volume were already applied during the move, so their branches are empty.
					if (mCurPosition != -1 && mDuration != -1){
						activity.seekToPlayer(mCurPosition);
						activity.mUIHandler.sendEmptyMessage(77899);
					}
				} else if (type == TouchListenerProxy.TouchOperateType.touch_moveVerticalLeft) {  //调整亮度

				} else if (type == TouchListenerProxy.TouchOperateType.touch_moveVerticalRight) {  //调整音量

				}
				// The center view is hidden after every gesture type.
				activity.mVodPlayerView.hideCenterProgressView();
			}
		}
	}

	@Override
	public void onTouchMoveHorizontal(float start_x, float start_y,
			float end_x, float end_y) {
		if (activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockButton &&
				activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockBottomBar) {
			if (mCurPosition != -1 && mDuration != -1){
				// The scaled difference between start_x and end_x is added to the running
				// position. For example, start 300 and end 310 at 100 ms/px subtracts 1000 ms.
				float delta = (start_x - end_x) * mSeekMsPerPix;
				XLLog.d(VodPlayerActivity.TAG, "SurfaceViewTouchListener delta : " + delta);
				mCurPosition = (int) (delta + mCurPosition);
				// The position is clamped to the range 0 to mDuration.
				if (mCurPosition < 0){
					mCurPosition = 0;
				}
				if (mCurPosition > mDuration){
					mCurPosition = mDuration;
				}
				activity.mVodPlayerView.updateCenterProgressWithText(mCurPosition);
			}
		}
	}

	@Override
	public void onTouchMoveVerticalLeft(float start_x, float start_y,
			float end_x, float end_y) {
		if (activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockButton &&
				activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockBottomBar) {
			// An end_y greater than start_y raises brightness. The value is clamped to 1 to 255,
			// so it never returns to the unread value of 0.
			mCurBrightness += (end_y - start_y) * mBrightnessStepPerPix;
			if (mCurBrightness < 1.0f) {
				mCurBrightness = 1.0f;
			}
			if (mCurBrightness > 255.0f) {
				mCurBrightness = 255.0f;
			}
			VodPlayerActivity.setScreenBrightness((int) mCurBrightness, activity);
			activity.mVodPlayerView.updateCenterProgressView((int) mCurBrightness);
		}
	}

	@Override
	public void onTouchMoveVerticalRight(float start_x, float start_y,
			float end_x, float end_y) {
		if (activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockButton &&
				activity.mVodPlayerView.getLockState() != VodPlayerView.ViewLockState.Locking_LockBottomBar) {
			// Follows the same direction rule as brightness, but in volume steps clamped to 0 to
			// mMaxAudio. No AudioManager call is made here; only the view receives the new
			// progress.
			mCurAudio += (end_y - start_y) * mVolumeStepPerPix;
			if (mCurAudio < 0) {
				mCurAudio = 0;
			}
			if (mCurAudio > mMaxAudio) {
				mCurAudio = mMaxAudio;
			}
			activity.mCurAudioProgress = (int) (mCurAudio / mMaxAudio * VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
			activity.mVodPlayerView.setVolProgress(activity.mCurAudioProgress);
			activity.mVodPlayerView.updateCenterProgressView(activity.mCurAudioProgress);

			XLLog.d(VodPlayerActivity.TAG, "Audio mCurAudio : " + mCurAudio);
		}
	}
}
