/*
 * Plays one video-on-demand episode full screen. onCreate reads the parameters from the Intent,
 * checks that the current episode has a URL, builds the views, registers network and battery
 * listeners, and then takes the start-up path for the source type. Online types may first confirm
 * the network with a dialog. Local types set the URL at once. Because mMediaPlayer is still null
 * during onCreate, the player is actually created in onResume, which then calls checkReadyToPlay
 * to set the data source, attach a fresh surface and call prepareAsync under a 20 s timeout.
 * Player callbacks and the once-a-second Timer tick send messages to mUIHandler, so view and state
 * changes run in mTaskOperateMessageListener. onPause records in mPlayCMD what onResume should do,
 * and onDestroy saves the play history and releases the player.
 */
package com.cyvolio.library.vod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.broadcast.BatteryListener;
import com.cyvolio.library.broadcast.GlobalBroadcast;
import com.cyvolio.library.broadcast.NetworkStateListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.LibUrlProvider;
import com.cyvolio.library.vod.libscomponent.VodPlayerDownloadManager;
import com.cyvolio.library.vod.protocol.EpisodeInfo;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class VodPlayerActivity extends Activity {

	static final String TAG = VodPlayerActivity.class.getName();

	// video.so lib cpu_abi
	private static final String LIB_UPLAYER23_NAME = "libuplayer23.so";
	private static final String LIB_UFFMPEG_NAME = "libuffmpeg.so";

	// Bundle
	private static final String BUNDLE_KEY_PROGRESS = "bundle_key_progress";
	/**
	 * Keys of the Bundle that UpdateTimerTask attaches to each HANDLE_MSG_UPDATE message: the
	 * player position in ms, the data source speed (only put for non-local sources), and the clock
	 * string, which is added only on the ticks that also save history.
	 */
	private static final String BUDLE_KEY_SPEED = "bundle_key_speed";
	private static final String BUNDLE_KEY_TIME = "bundle_key_time";

	/**
	 * A timer tick clears isBuffering and hides the centre progress view only once at least this
	 * many ms have passed since the episode's mFirstLoadingStartTime, which onPrepared stamps.
	 */
	private static final long FIRST_LOADING_SHOW_MINIMUM_TIME = 1000;

	/**
	 * seekToPlayer never seeks closer than this many ms to the reported duration. For example,
	 * with a 60000 ms duration a request for 59500 becomes 58000.
	 */
	private static final int FINISH_DELAY = 2000;

	private static final int AUTIO_PLAY_NEXT_TOAST_INTEVAL = 1000 * 5;
	/**
	 * startMediaPlayer posts mPrepareTimeoutRunnable this long after prepareAsync.
	 * HANDLE_MSG_MEDIAPLAYER_PREPARED removes it, so it fires only if preparing takes longer than
	 * 20 s.
	 */
	private static final int VOD_PREPARE_TIME_OUT_DELAY = 1000 * 20;

	// Handle Message
	private static final int HANDLE_MSG_UPDATE = 77892;
	/**
	 * Message codes handled by mTaskOperateMessageListener. Player callbacks and the Timer thread
	 * send these codes so that every view and state change made in reply runs on the handler's
	 * thread.
	 */
	private static final int HANDLE_MSG_MEDIAPLAYER_PREPARED = 77893;
	private static final int HANDLE_MSG_ON_ERROR = 77894;
	private static final int HANDLE_MSG_ON_SLICED_SUCCESS = 77895;
	private static final int HANDLE_MSG_ON_SLICED_FAILED = 77896;
	private static final int HANDLE_MSG_PLAY_NEXT = 77897;
	private static final int HANDLE_MSG_PLAY_ERROR = 77898;
	private static final int HANDLE_MSG_SEEK_COMPLETE = 77899;

	/**
	 * Period in ms of UpdateTimerTask, which scheduleAtFixedRate starts 500 ms after
	 * startUpdateTimerTask is called.
	 */
	private static final int UPDATE_INTERVAL = 1000;
	private static final int REQUEST_SPEED_INTERVAL = 10;

	/**
	 * Request code for the wireless settings screen that checkNetworkEnvironmentStart opens. When
	 * that screen returns with this code, onActivityResult runs the network check again.
	 */
	private static final int REQUEST_CODE_WIFI_SETTING = 1;

	/**
	 * Bit in mCurPrepareState. setPlayUrl sets it for a non-null URL and clears it for null,
	 * HANDLE_MSG_ON_ERROR clears it, and checkReadyToPlay calls startMediaPlayer only while it is
	 * set.
	 */
	private static int PREPARE_STATE_URL_READY = 0x02;
	/**
	 * Window in ms for a second back press: showQuiteToast finishes the activity when two presses
	 * come within this time, and otherwise shows the quit toast again.
	 */
	private static final long QuiteInteval = 3000;
	/**
	 * Returns the music stream volume on the 0..AUDIO_PROGRESS_BAR_MAX scale, as last set by
	 * initViews or a volume key.
	 */
	public int getAudioProgress() {
		return mCurAudioProgress;
	}

	// prepare state
	private int mCurPrepareState = 0;

	/**
	 * Scale of the volume bar. A stream volume of 7 out of 15 maps to (int)(7 / 15f * 100) = 46,
	 * and dragging back to 46 maps to 46 * 15 / 100 = 6.
	 */
	public static int AUDIO_PROGRESS_BAR_MAX = 100;
	/**
	 * Duration in ms. It is set when HANDLE_MSG_MEDIAPLAYER_PREPARED arrives, and each update tick
	 * raises it when the player reports a longer duration; it is never lowered during play.
	 */
	int mVideoDuration = 0;
	/**
	 * Last known play position in ms, written by update ticks, seeks and the prepared message.
	 * onDestroy stores it as the episode's history position.
	 */
	int mCurPlayPos = 0;
	
	/**
	 * Tick counter of UpdateTimerTask. Each tick adds one while it is below 10; the tick that
	 * finds 10 or more resets it to 0, sends the clock string and saves history. After the first
	 * reset that happens every eleventh tick, about every 11 s.
	 */
	private int mMinuUpdate = 0;
	/**
	 * Video size reported by onVideoSizeChanged. setSurfaceViewScale uses it to keep the aspect
	 * ratio in SURFACE_SIZE_TYPE_SUITE, and skips the fitting while either value is still 0.
	 */
	int mVideoWidth = 0;

	int mVideoHeight = 0;
	int mCurAudioProgress = 0;

	// current Size
	private int mCurSurfaceSizeType = SURFACE_SIZE_TYPE_SUITE;

	/**
	 * Divisor that turns a 0..255 brightness value into the window's 0..1 screenBrightness; 128
	 * gives about 0.502.
	 */
	public static final int SYSTEM_BRIGHTNESS_MAX = 255;

	public static final String BUNDLE_KEY_VOD_LOCAL_INFO = "bundle_vod_local_info";
	public static final String BUNDLE_KEY_VOD_QUALITY = "bundle_vod_quality";
	/**
	 * Extra key for the serialized VodPlayerParams that parseIntentData reads before it falls back
	 * to an ACTION_VIEW data URI.
	 */
	public static final String INTENT_KEY_VOD_PLAYER_PARAMS = "intent_key_vod_player_params";
	/**
	 * Set once in onCreate and nulled in onDestroy. Most methods call getCurrentEpisode() on it
	 * without a null check, so they depend on checkVideoInfo having accepted it, which is what
	 * mPlayParamsValid records.
	 */
	VodPlayerParams mVodPlayerParams = null;

	// current status
	String mSelectedEpisodeUrl;
	/**
	 * URL passed to setDataSource by startMediaPlayer, written only by setPlayUrl.
	 */
	private String mCurPlayingUrl = null;

	private Object mVodProtocolObj = null;

	boolean isLogout = false;
	/**
	 * True from the start of a seek-bar drag until HANDLE_MSG_SEEK_COMPLETE or resetPlayer. While
	 * it is true, buffering-start events do not show the loading circle.
	 */
	boolean isSeeking = false;
	/**
	 * Starts true so that the first update ticks after preparing can hide the centre progress view
	 * once the minimum loading time has passed. startPlayer and the buffering-end event clear it.
	 */
	boolean isBuffering = true;
	/**
	 * True between onPause and onResume. The network listeners return early while it is set, and
	 * checkNetworkEnvironmentPlaying uses it to stop a resume from restarting play.
	 */
	private boolean mIsOnPausing = false;
	boolean mIsChangingEpisode = false;
	/**
	 * Set by onPause when the first-loading view was still showing. initAfterActivityResume uses
	 * it once, to start a player that finished preparing in the background or to re-arm
	 * Play_Prepare_Start.
	 */
	private boolean mFirstLoadingOnPause = false;
	/**
	 * Result of checkVideoInfo in onCreate. When it is false, button clicks fall to the default
	 * branch, and onResume, onPause, onDestroy, onActivityResult and the network callbacks return
	 * early.
	 */
	boolean mPlayParamsValid = false;

	/**
	 * What the activity should do with the player when it comes back to the foreground. onPause,
	 * the network dialogs and startupThroughSourceType write it, and initAfterActivityResume reads
	 * it.
	 */
	enum MediaPlayerPlayCMD {
		Play_None, Play_Prepare, Play_Prepare_Start, Play_OnResume_Start,
	}

	MediaPlayerPlayCMD mPlayCMD = MediaPlayerPlayCMD.Play_Prepare_Start;

	VodPlayerView mVodPlayerView = null; // 播放器控制界面

	Handler mUIHandler = null; // 刷新进度条帮助类

	MediaPlayerProxy mMediaPlayer = null; // player

	private Timer mTimer = null;
	private UpdateTimerTask mUpdateTimerTask = null;

	/**
	 * Library URL chosen by CPU ABI in downloadLibComponent and passed to
	 * VodPlayerDownloadManager.doDownload when onDownloadStart is called.
	 */
	String mLibDownloadUrl = null;

	EpisodeListAdapter mEpisodeListAdapter = null;

	public static final int SURFACE_SIZE_TYPE_FULL = 1;
	public static final int SURFACE_SIZE_TYPE_SUITE = 2;

	/**
	 * Fallback for a prepare that never completes. It shows the URL error through handlePlayError
	 * first and then releases the player; exceptions are only logged because this runs from the
	 * handler.
	 */
	Runnable mPrepareTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				handlePlayError(getResources().getString(R.string.vod_toast_url_error));
				releaseMediaPlayer();
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	};

	// 清晰度选择监听器
	private OnDefinitionChoicedListener mOnDefinitionChoiceListener = new OnDefinitionChoicedListener() {

		@Override
		public void onDefinitionChoiced(int definition) {
			XLLog.d(TAG, "onDefinitionChoiced : " + definition);
		}
	};

	// 下载组件的监听器
	VodPlayerDownloadManager.VodDownloadManagerListener mDownloadManagerListener = new VodPlayerDownloadManager.VodDownloadManagerListener() {

		// Starts the actual library download with mLibDownloadUrl, so downloadLibComponent must
		// have chosen the URL before this callback runs.
		@Override
		public void onDownloadStart(int retCode) {
			showToast(R.string.vod_lib_download_start, Toast.LENGTH_SHORT);
			VodPlayerDownloadManager.doDownload(VodPlayerActivity.this, mLibDownloadUrl, VodPlayerDownloadManager.VOD_LIB_NAME);
		}

		// 下载进度监听器，
		@Override
		public void onDownloadProgress(int progress) {
			mVodPlayerView.setFirstLoadingProgress(progress);
		}

		// 下载成功监听器
		@Override
		public void onDownloadSuccess(int retCode) {
			showToast(R.string.vod_lib_download_success, Toast.LENGTH_LONG);
		}

		// 下载失败监听器
		@Override
		public void onDownloadFailed(int errCode) {
			showToast(R.string.vod_lib_download_failed, Toast.LENGTH_LONG);
			finish();
		}
	};

	// 下载so库dialog 确定监听器
	private DialogInterface.OnClickListener mDownloadLibClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XLLog.d(TAG, "checkNetworkEnvironmentDownloadLib ok");
			downloadLibComponent();
		}
	};

	// 控制界面点击监听器
	private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// While the parameters are invalid, every click becomes -1, which falls to the default
			// branch and only shows the control bar.
			switch (mPlayParamsValid ? v.getId() : -1) {

			case R.id.vod_player_play_pre_button: {
				playPre();
				break;
			}
			case R.id.vod_player_play_next_button: {
				playNext();
				break;
			}

			case R.id.vod_player_full_button: {
				changeVideoScreenSize();
				break;
			}

			case R.id.vod_player_back_button: {
				finish();
				break;
			}
			case R.id.vod_player_episode_list_phone_button: {
				// The episode list button toggles the phone list only when the current episode has
				// a next episode.
				EpisodeInfo episodeInfo = mVodPlayerParams.getCurrentEpisode();
				if (episodeInfo != null && episodeInfo.mHaveNext) {
					if (mVodPlayerView.isEpisodeListPhoneShown()) mVodPlayerView.hideEpisodeListPhone(true);
					else mVodPlayerView.showEpisodeListPhone();
				}
				break;
			}
			case R.id.vod_player_play_button: {
				// One button both pauses and starts, based on the player's live isPlaying state
				// rather than on the button's image.
				if (isPlaying()) pausePlayer();
				else startPlayer("OnBtnClickListener");
				break;
			}
			case R.id.vod_player_lock_button: {
				mVodPlayerView.setBottomBarLock(true, mVodPlayerParams);
				break;
			}
			case R.id.vod_player_unlock_button: {
				mVodPlayerView.setBottomBarLock(false, mVodPlayerParams);
				break;
			}

			default:
				mVodPlayerView.showControlBar();
				break;
			}
		}
	};

	// 分集列表monitor
	private AdapterView.OnItemClickListener mOnEpisodeItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// resData is null for an out-of-range position, and a tap on the entry already
			// selected does nothing. Otherwise the order matters: store the selection, redraw the
			// list colours, reset the player, set the URL (which sets the ready bit), and then let
			// checkReadyToPlay give the new source to the reset player.
			EpisodeInfo.SingleResourceData resData = getEpisodeResource(position);
			if (resData != null && !resData.mUrl.equals(mSelectedEpisodeUrl)) {

				XLLog.d(TAG, "mEpisodeItemLinstener onItemClick, position：" + position);
				// 更新当前路径地址
				mSelectedEpisodeUrl = resData.mUrl;
				mEpisodeListAdapter.notifyDataSetChanged();
				// stop all
				resetPlayer();
				setPlayUrl(mSelectedEpisodeUrl);
				checkReadyToPlay();
				mVodPlayerView.showFirstLoading("", mOnFirstLoadingInfoListener);
			}
		}
	};

	// 双击全屏和单击全屏
	TouchListenerProxy.ProxyTouchListener mOnSurfaceViewTouchListener = new TouchListenerProxy.ProxyTouchListener() {

		@Override
		public void onDoubleTap() {
			changeVideoScreenSize();
		}

		// Taps are ignored while the first-loading view shows. With the lock button engaged, the
		// bar is hidden with true or shown with auto-hide on; otherwise it is hidden with false or
		// shown without auto-hide.
		@Override
		public void onSingleTap() {
			if (mVodPlayerView != null) {
				if (!mVodPlayerView.isFirstLoadingShown()) {
					if (mVodPlayerView.getLockState() == VodPlayerView.ViewLockState.Locking_LockButton) {
						if (mVodPlayerView.isControlBarVisible()) {
							mVodPlayerView.hideControlBar(true);
						} else {
							mVodPlayerView.showControlBar();
							mVodPlayerView.autoHideControlBar(true);

						}
					} else {
						if (mVodPlayerView.isControlBarVisible()) {
							mVodPlayerView.hideControlBar(false);
						} else {
							mVodPlayerView.showControlBar();
						}
					}
				}
			}
		}
	};

	/**
	 * Callbacks from the first-loading view: back finishes the activity, the popup menu brings up
	 * the control bar, and retry reloads through playRetry.
	 */
	private VodPlayerFirstLoadingView.FirstLoadingInfoListener mOnFirstLoadingInfoListener = new VodPlayerFirstLoadingView.FirstLoadingInfoListener() {

		@Override
		public void onFirstLoadingBackClicked() {
			finish();
		}

		public void onPopupMenuShown() {
			mVodPlayerView.showControlBar();
		}

		public void onRetryLoading() {
			playRetry();
		}
	};

	// 播放进度条monitor
	private SeekBar.OnSeekBarChangeListener mOnSeekBarVideoChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Target of the current drag in ms, computed while dragging and applied only on release.
		int mSeekPos = 0;
		// Whether onStartTrackingTouch actually paused a playing player. Play is resumed after the
		// seek only in that case.
		boolean wasPlaying = false;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			XLLog.d(TAG, "mOnSeekBarVideoChangeListener onProgressChanged");

			// Programmatic updates from the timer have fromUser false and are ignored. A drag has
			// already paused the player in onStartTrackingTouch.
			if (fromUser) {
				int max = seekBar.getMax();
				if (max > 0) {
					// Scales the bar position to ms through a long product. With a duration and
					// max of 7,200,000 and progress 3,600,000, the product 2.6e13 would overflow
					// an int, yet the result is 3,600,000. A max of 0 leaves mSeekPos unchanged.
					mSeekPos = (int) ((long) mVideoDuration * progress / max);
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

			XLLog.d(TAG, "mOnSeekBarVideoChangeListener onStartTrackingTouch");
			isSeeking = true;
			// pausePlayer returns true only if it really paused, so a drag that starts while
			// paused does not resume later.
			wasPlaying = pausePlayer();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			XLLog.d(TAG, "mOnSeekBarVideoChangeListener onStopTrackingTouch");
			// seekToPlayer returns true when seekTo was issued, and isSeeking then stays true
			// until HANDLE_MSG_SEEK_COMPLETE. Play restarts only when it was playing before, is
			// not buffering and the seek was issued.
			isSeeking = seekToPlayer(mSeekPos);
			if (wasPlaying && isBuffering == false && isSeeking) startPlayer("mOnSeekBarVideoChangeListener");
		}
	};

	// 音量调节进度条monitor
	private SeekBar.OnSeekBarChangeListener mOnSeekBarAudioChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Stream volume index chosen by the drag, applied in onStopTrackingTouch.
		int mSeekPos = 0;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
				if (am != null) {
					// Converts the 0..100 bar to the stream's own range, for example progress 60
					// with a maximum of 15 gives 9. The long cast keeps the product from
					// overflowing.
					mSeekPos = (int) ((long) progress * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / AUDIO_PROGRESS_BAR_MAX);
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			XLLog.d(TAG, "mOnSeekBarAudioChangeListener onStopTrackingTouch");
			AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
			if (am != null) {
				// Flag 0 changes the volume without showing the system volume panel.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, mSeekPos, 0);
				XLLog.d(TAG, "stopSeekTo : " + mSeekPos);
			}
		}
	};

	// 子线程向主线程发消息的处理线程
	private Handler.Callback mTaskOperateMessageListener = new Handler.Callback() {

		// Returns true for every message, including unknown codes, so none reaches a default
		// handler.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_UPDATE: {
				// The bar follows the tick's position. Ticks are only sent while the player is
				// playing.
				mCurPlayPos = msg.getData().getInt(BUNDLE_KEY_PROGRESS);
				mVodPlayerView.setMaxSeekBarProgress(mCurPlayPos);

				// While still buffering, the tick copies the position into the episode. The centre
				// progress view stays up until FIRST_LOADING_SHOW_MINIMUM_TIME has passed since
				// onPrepared, for example a tick 600 ms after it leaves the view up and one 1200
				// ms after it hides the view.
				if (isBuffering && mVodPlayerParams != null && mVodPlayerParams.getCurrentEpisode() != null) {
					EpisodeInfo ep = mVodPlayerParams.getCurrentEpisode();
					ep.mCurPlayPos = mCurPlayPos;

					long currentTime = System.currentTimeMillis();

					if (currentTime - ep.mFirstLoadingStartTime >= FIRST_LOADING_SHOW_MINIMUM_TIME) {
						isBuffering = false;
						mVodPlayerView.hideCenterProgressView();
					}
				}

				// Some sources report a longer duration once more data is known, so the bar max
				// grows with it. The progress is set again after the new max.
				if (mMediaPlayer != null && mVideoDuration < mMediaPlayer.getDuration()) {
					mVideoDuration = mMediaPlayer.getDuration();
					mVodPlayerView.setMaxSeekBarMax(mVideoDuration);
					mVodPlayerView.setMaxSeekBarProgress(mCurPlayPos);
				}
				mVodPlayerView.setMaxSeekBarSencodaryProgress(0);

				String time = msg.getData().getString(BUNDLE_KEY_TIME);
				if (time != null) {
					mVodPlayerView.setTime(time);
				}
				break;
			}

			case HANDLE_MSG_SEEK_COMPLETE: {
				isSeeking = false;
				break;
			}
			// Runs after onPrepared has stored the history position in mPlayPos. The timeout is
			// cancelled, the position is copied to mCurPlayPos, and a non-zero value is seeked to:
			// a history of 90000 gives mAutoResumePos false and seekToPlayer(90000), while 0 stays
			// at the start. Playing itself starts later, from the rendering-start info event.
			case HANDLE_MSG_MEDIAPLAYER_PREPARED:
				XLLog.d(TAG, "Doing mediaplayer false prepare onPrepared...");
				// 清除prepare超时处理定时器
				mUIHandler.removeCallbacks(mPrepareTimeoutRunnable);
				mCurPrepareState |= PREPARE_STATE_URL_READY;
				if (mMediaPlayer != null) {
					mVideoDuration = mMediaPlayer.getDuration();
					mVodPlayerView.setMaxSeekBarMax(mVideoDuration);
					mVodPlayerParams.getCurrentEpisode().mCurPlayPos = mVodPlayerParams.getCurrentEpisode().mPlayPos;
					mVodPlayerParams.getCurrentEpisode().mAutoResumePos = mVodPlayerParams.getCurrentEpisode().mCurPlayPos == 0 ? true : false;

					if (mVodPlayerParams.getCurrentEpisode().mAutoResumePos) mCurPlayPos = 0;
					else {
						mCurPlayPos = Math.max(0, mVodPlayerParams.getCurrentEpisode().mCurPlayPos);
						seekToPlayer(mCurPlayPos);
					}
					XLLog.d(TAG, "mediaplayer false prepare onPrepared, mVideoduration:" + mVideoDuration);
					XLLog.d(TAG, "mediaplayer false prepare onPrepared, mVideoPos:" + mCurPlayPos + "Url = " + mCurPlayingUrl);
				}
				break;
			case HANDLE_MSG_ON_ERROR:
				// Clearing the bit keeps a later checkReadyToPlay from feeding the failed URL to
				// the player again.
				mCurPrepareState &= ~PREPARE_STATE_URL_READY;
				handlePlayError(R.string.vod_toast_url_error);
				break;
			case HANDLE_MSG_ON_SLICED_SUCCESS:
				// msg.obj carries the URL string, and checkReadyToPlay starts the player only if
				// the ready bit and a player are both there.
				setPlayUrl((String) msg.obj);
				checkReadyToPlay(); // 分片完成, 如果当前播放地址为null则马上播放，否则不需要做切换
				break;
			case HANDLE_MSG_ON_SLICED_FAILED:
				XLLog.d(TAG, "HANDLE_MSG_ON_SLICED_FAILED");
				handlePlayError(R.string.vod_toast_sliced_error);
				break;
			case HANDLE_MSG_PLAY_NEXT:
				XLLog.d(TAG, "HANDLE_MSG_PLAY_NEXT");
				mVodPlayerView.setBottomBarLock(false, mVodPlayerParams);
				// arg1 of the message is passed unchanged to the auto-play-next toast.
				mVodPlayerView.showAutoPlayNextMessageToast(msg.arg1);
				break;
			case HANDLE_MSG_PLAY_ERROR:
				// Sent by mOnCompletionListener when playback ended before the episode's stated
				// duration. It shows a toast and closes the player.
				showToast(R.string.vod_toast_preparing_next_failed, Toast.LENGTH_LONG);
				finish();
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Posted on the video-rendering-start event. If start succeeds, the first-loading view and its
	 * lock are removed; if it fails, that view shows the URL error instead.
	 */
	Runnable mStartPlayOnPreparedRunnable = new Runnable() {

		@Override
		public void run() {
			XLLog.d(TAG, "func startPlayOnPrepared startPlayer!");
			if (startPlayer("OnPrepared2")) {
				mVodPlayerView.hideFirstLoading();
				mVodPlayerView.setFirstLoadingLock(false, mVodPlayerParams);
			} else {
				mVodPlayerView.showFirstLoadingError(getResources().getString(R.string.vod_toast_url_error));
			}
		}
	};

	private MediaPlayerProxy.Callback mMediaPlayerCallback = new MediaPlayerProxy.Callback() {

		// Undefined lets the proxy choose the player.
		@Override
		public MediaPlayerProxy.MediaPlayerType onGetPlayerType() {
			// Undefined lets the proxy choose the player.
			return MediaPlayerProxy.MediaPlayerType.MediaPlayer_Undefined;
		}

		@Override
		public SurfaceView onRecreateSurface() {
			// The proxy asks for a new surface; the old one is removed from the view before a
			// fresh one is created and returned.
			releaseSurfaceView();
			return createSurfaceView();
		}

		public void onStartDownloading() {
			XLLog.d("onStartDownloading", "[onStartDownloading]...");
		}

		public void onStartPlaying() {
			XLLog.d("onStartDownloading", "[onStartPlaying]...");

		}
	};

	/**
	 * Stamps the first-loading start time used by the update ticks and loads the history position
	 * into mPlayPos (0 when there is none). The rest is handed to HANDLE_MSG_MEDIAPLAYER_PREPARED.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			XLLog.d(TAG, "Doing mediaplayer onPrepared..." + " mOnInfoListener : " + mOnInfoListener);
			mVodPlayerParams.getCurrentEpisode().setFistLoadingStartTime(System.currentTimeMillis());
			boolean fromHistoryPlay = VodUtil.getInstance().getHistorys(VodPlayerActivity.this, mVodPlayerParams.getCurrentEpisode(),
					mVodPlayerParams.mVodSourceType);
			mVodPlayerParams.getCurrentEpisode().mAutoResumePos = !fromHistoryPlay;
			if (fromHistoryPlay) {
				mVodPlayerParams.getCurrentEpisode().mPlayPos = VodUtil.getPlayHistoryPos();
			} else {
				mVodPlayerParams.getCurrentEpisode().mPlayPos = 0;
			}
			mUIHandler.sendEmptyMessage(HANDLE_MSG_MEDIAPLAYER_PREPARED);
		}
	};

	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

		// Returns true for buffering start and end and whenever the player or episode is missing,
		// and false for rendering start and other codes.
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			XLLog.d(TAG, "Entered onInfo:" + what + " , extra:" + extra);

			boolean ret = false;
			EpisodeInfo ep = null;
			if (mVodPlayerParams != null) {
				ep = mVodPlayerParams.getCurrentEpisode();
			}
			if (mp != null && ep != null) {

				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START: {

					XLLog.d(TAG, "Entered onInfo() onPrepared, current pos:" + mp.getCurrentPosition());
					// The loading circle and isBuffering are used only for later stalls: not while
					// the screen is off, not during the first buffering, and not while a seek is
					// pending.
					if (isScreenOn() && !isFirstBuffering() && !isSeeking) {// 如果不是第一次缓冲
						// 显示播放缓冲的圆圈
						isBuffering = true;

						mVodPlayerView.showCircleLoading(R.string.vod_toast_play_loading_tips);
					}
					ret = true;
					break;
				}

				case MediaPlayer.MEDIA_INFO_BUFFERING_END: {

					mVodPlayerView.hideCenterProgressView();
					if (isBuffering) {
						isBuffering = false;

					}
					ret = true;
					break;
				}
				// On the first rendered frame with mAutoResumePos set, it seeks to the history
				// position when that position is ahead of both the stored and the live position.
				// For example history 90000 and live 0 seeks to 90000. Any positive mCurPlayPos is
				// then seeked to again before the start runnable is posted.
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
					XLLog.d(TAG, "Start:mVodPlayerParams.getCurrentEpisode().mCurPlayPos = " + mVodPlayerParams.getCurrentEpisode().mCurPlayPos);
					if (mVodPlayerParams.getCurrentEpisode().mAutoResumePos) {
						mVodPlayerParams.getCurrentEpisode().mAutoResumePos = false;
						if (mVodPlayerParams.getCurrentEpisode().mPlayPos > 0 && mVodPlayerParams.getCurrentEpisode().mCurPlayPos < mVodPlayerParams.getCurrentEpisode().mPlayPos
								&& (mMediaPlayer.getCurrentPosition() < mVodPlayerParams.getCurrentEpisode().mPlayPos)) {

							XLLog.d(TAG, "onInfo historyPosTime : " + mVodPlayerParams.getCurrentEpisode().mPlayPos);
							XLLog.d(TAG, "onInfo curPos : " + mMediaPlayer.getCurrentPosition());

							mVodPlayerParams.getCurrentEpisode().mCurPlayPos = mVodPlayerParams.getCurrentEpisode().mPlayPos;
							seekToPlayer(mVodPlayerParams.getCurrentEpisode().mPlayPos);
						}
					}
					if (mVodPlayerParams.getCurrentEpisode().mCurPlayPos > 0) {
						seekToPlayer(mVodPlayerParams.getCurrentEpisode().mCurPlayPos);
					}

					mUIHandler.post(mStartPlayOnPreparedRunnable);
					break;
				}
				default:
					break;
				}
			} else {
				ret = true;
				if (mp == null) {
					XLLog.d(TAG, "mp == null");
				}
				if (ep == null) {
					XLLog.d(TAG, "ep == null");
				}

			}
			return ret;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Converts the buffered percent into ms for the secondary bar, for example 40 percent
			// of 600000 gives 240000.
			mVodPlayerView.setMaxSeekBarSencodaryProgress(percent * mMediaPlayer.getDuration() / 100);
		}
	};

	private MediaPlayer.OnSeekCompleteListener mOnMediaplayerSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Only hands the completion to the handler, which clears isSeeking on its own thread.
			Message msgCompleted = Message.obtain(mUIHandler, HANDLE_MSG_SEEK_COMPLETE);
			mUIHandler.sendMessageDelayed(msgCompleted, 0);
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

			XLLog.d(TAG, "OnVideoSizeChangedListener onVideoSizeChanged !!!!!!");
			mVideoWidth = width;
			mVideoHeight = height;
		}
	};

	/**
	 * Reaching the end early counts as a failure: if the player's position is below the episode's
	 * mDuration, HANDLE_MSG_PLAY_ERROR closes the activity. A normal end does nothing here.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			XLLog.d(TAG, "onCompletion");
			if (mp == null || mVodPlayerParams == null) {
				XLLog.d(TAG, "onCompletion not playing");
				return;
			}
			EpisodeInfo episodeInfo = mVodPlayerParams.getCurrentEpisode();

			if (episodeInfo == null) {
				XLLog.d(TAG, "onCompletion not playing");
				return;
			}
			int curPlayerPosTime = mp.getCurrentPosition();

			if (curPlayerPosTime < mVodPlayerParams.getCurrentEpisode().mDuration) {
				mUIHandler.sendMessageDelayed(Message.obtain(mUIHandler, HANDLE_MSG_PLAY_ERROR), 0);
			}
		}
	};

	BroadcastReceiver mLibDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the download state from the STATE_CODE extra and, for progress, the PROGRESS
			// extra. Both default to 0 when absent, and an unlisted state is ignored.
			int state = intent.getIntExtra("STATE_CODE", 0);
			switch (state) {
			case VodPlayerDownloadManager.DOWNLOADMANAGER_ER_START:
				showToast(R.string.vod_lib_download_start, Toast.LENGTH_SHORT);
				break;
			case VodPlayerDownloadManager.DOWNLOADMANAGER_ER_PROGRESS:
				int progress = intent.getIntExtra("PROGRESS", 0);
				mVodPlayerView.setFirstLoadingProgress(progress);
				break;
			case VodPlayerDownloadManager.DOWNLOADMANAGER_ER_SUCCESS:
				showToast(R.string.vod_lib_download_success, Toast.LENGTH_LONG);
				break;
			case VodPlayerDownloadManager.DOWNLOADMANAGER_ER_FAILED:
				showToast(R.string.vod_lib_download_failed, Toast.LENGTH_LONG);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns 0 when there is no player or when getDuration throws.
	 */
	private int getMediaPlayerDuration() {

		int duration = 0;
		if (mMediaPlayer != null) {
			XLLog.d(TAG, "func getMediaPlayerDuration");
			try {
				duration = mMediaPlayer.getDuration();
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}

		return duration;
	}

	/**
	 * When the queried status is none of the three listed codes, it chooses the x86 or ARM library
	 * URL and asks about the network before downloading. Otherwise it only reports that a download
	 * is running. Both paths then show an error through handlePlayError, with the
	 * unsupported-format or the downloading text.
	 */
	private void downloadLibComponent() {
		// 如果so库已在下载队列中，只给用户提示
		int errCode = VodPlayerDownloadManager.queryDownloadStatus(VodPlayerActivity.this);
		int errMsgId;
		if (errCode != 4 && errCode != 1 && errCode != 2) {
			errMsgId = R.string.vod_toast_unsupport_format;
			String cpuABI = MediaPlayerProxy.getCpuABI();
			XLLog.d(TAG, "downloadLibComponent cpuABI ： " + cpuABI);
			mLibDownloadUrl = null;
			if (cpuABI.equals(MediaPlayerProxy.CPU_ABI_X86)) {
				mLibDownloadUrl = LibUrlProvider.getX86LibUrl();
			} else {
				mLibDownloadUrl = LibUrlProvider.getArmLibUrl();
			}
			checkNetworkEnvironmentDownloadLib();
		} else {
			errMsgId = R.string.vod_lib_download_downloading;
			showToast(errMsgId, Toast.LENGTH_SHORT);
		}
		handlePlayError(errMsgId);
	}

	/**
	 * Toggles between SUITE and FULL. Auto-hide is turned off during the change and turned back on
	 * afterwards, so the bar's hide timer restarts after the resize.
	 */
	final void changeVideoScreenSize() {
		mVodPlayerView.autoHideControlBar(false);

		if (mCurSurfaceSizeType == SURFACE_SIZE_TYPE_FULL) {
			setSurfaceViewScale(SURFACE_SIZE_TYPE_SUITE);
		} else if (mCurSurfaceSizeType == SURFACE_SIZE_TYPE_SUITE) {
			setSurfaceViewScale(SURFACE_SIZE_TYPE_FULL);
		}
		mVodPlayerView.autoHideControlBar(true);
	}

	public void showToast(int id, int duration) {
		showToast(getText(id), duration);
	}

	public void showToast(CharSequence text, int duration) {
		// One Toast is reused so new text replaces the old one instead of queueing. duration is
		// passed as given, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text, duration);
		} else {
			mToast.setDuration(duration);
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * Called in onPause so the shared toast does not stay on screen after the player leaves.
	 */
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Time of the last back press that showed the quit toast. showQuiteToast compares the next
	 * press against it.
	 */
	private long mLastKeyTime = 0;
	private Toast mToast = null;

	/**
	 * Reads the system brightness in 0..255 and falls back to 130 when the setting is missing.
	 */
	public static int getScreenBrightness(Context context) {

		int defValue = 130;

		try {
			defValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			XLLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}

		return defValue;
	}

	/**
	 * Changes only this window's brightness, not the system setting; progress is on the
	 * 0..SYSTEM_BRIGHTNESS_MAX scale.
	 */
	public static void setScreenBrightness(int progress, Activity activity) {

		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		float f = (float) progress / SYSTEM_BRIGHTNESS_MAX;
		params.screenBrightness = f;
		activity.getWindow().setAttributes(params);
		XLLog.d(TAG, "Brightness : " + f);
	}

	/**
	 * Creates the timer only when none is running, so the repeated calls from startMediaPlayer and
	 * onResume do not add more tasks.
	 */
	private void startUpdateTimerTask() {

		XLLog.d(TAG, "func startUpdateTimerTask");
		if (mTimer == null) {
			XLLog.d(TAG, "UpdateTimerTask created");
			mTimer = new Timer();
			mUpdateTimerTask = new UpdateTimerTask();

			// 当前时间在本分钟内的秒数
			Long ct = System.currentTimeMillis() / 1000;
			// Seeds the tick counter with the current second, for example second 3 lets seven
			// ticks count up to 10 and the eighth sends the time, while a second of 10 or more
			// sends it on the first tick.
			mMinuUpdate = (int) (ct % 60);
			if (mMinuUpdate < 0) {
				mMinuUpdate = 0;
			}

			mTimer.scheduleAtFixedRate(mUpdateTimerTask, 500, UPDATE_INTERVAL);
		}
	}

	/**
	 * Both fields are nulled, so a second call does nothing and startUpdateTimerTask can create a
	 * fresh timer later.
	 */
	final void stopUpdateTimerTask() {

		XLLog.d(TAG, "func stopUpdateTimerTask");
		if (mUpdateTimerTask != null) {
			XLLog.d(TAG, "UpdateTimerTask stopped");
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
	}

	// 打印各音视频轨道的语言
	private void getAudioTrackInfo(MediaPlayer player) {
		// getTrackInfo needs API level 16, so on older devices this logs nothing.
		if (Build.VERSION.SDK_INT >= 16) {
			MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
			if (trackInfo != null) {
				XLLog.info(TAG, "Track Num:" + trackInfo.length);
				for (int i = 0; i < trackInfo.length; i++) {
					if (trackInfo[i].getTrackType() == 1) {
						XLLog.info(TAG, "\u89c6\u9891\u8f68\u9053  language\uff1a" + trackInfo[i].getLanguage());
					} else if (trackInfo[i].getTrackType() == 2) {
						XLLog.info(TAG, "\u97f3\u9891\u8f68\u9053  language\uff1a" + trackInfo[i].getLanguage());
					} else if (trackInfo[i].getTrackType() == 3) {
						XLLog.info(TAG, "\u6587\u672c\u8f68\u9053  language\uff1a" + trackInfo[i].getLanguage());
					} else {
						XLLog.info(TAG, "\u4f4d\u7f6e\u8f68\u9053");
					}
				}
			}
		}
	}

	/**
	 * A non-null URL moves the loading bar to 80 and sets the ready bit. A null URL clears the bit
	 * and goes to the URL error.
	 */
	private void setPlayUrl(String url) {

		XLLog.d(TAG, "func setPlayUrl : " + url);
		mCurPlayingUrl = url;
		if (url != null) {

			mVodPlayerView.setFirstLoadingProgress(80);
			mCurPrepareState |= PREPARE_STATE_URL_READY;
		} else {
			mCurPrepareState &= ~PREPARE_STATE_URL_READY;
			handlePlayError(R.string.vod_toast_url_error);
		}
	}

	/**
	 * Runs on the Timer thread. It reads the player and sends a HANDLE_MSG_UPDATE message, but on
	 * every eleventh tick it also saves the play history from this thread.
	 */
	private class UpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			// No message is sent while paused, preparing or without a player, so the bar and the
			// stored position stay unchanged.
			if (mMediaPlayer != null && isPlaying()) {
				int curPos = mMediaPlayer.getCurrentPosition();
				Bundle b = new Bundle();
				Message msg = mUIHandler.obtainMessage();
				msg.what = HANDLE_MSG_UPDATE;
				b.putInt(BUNDLE_KEY_PROGRESS, curPos);

				if (mMinuUpdate < 10) { // 每10次更新一次时间
					mMinuUpdate++;
				} else {
					mMinuUpdate = 0;
					b.putString(BUNDLE_KEY_TIME, VodUtil.getTimeString());
					// 更新当前播放位置到pos
					mVodPlayerParams.getCurrentEpisode().mCurPlayPos = curPos;
					VodUtil.getInstance().savePlayHistory(VodPlayerActivity.this, mVodPlayerParams.getCurrentEpisode(),
							mVodPlayerParams.mVodSourceType);
				}

				// The data source speed is sent only for sources that VodUtil does not treat as
				// local.
				if (!VodUtil.isLocalSourceType(mVodPlayerParams.mVodSourceType)) {
					b.putInt(BUDLE_KEY_SPEED, mMediaPlayer.getDataSourceSpeed());
				}
				msg.setData(b);
				msg.sendToTarget();
			}

		}
	}

	private void initHandlerAndBroadcast() {
		// The handler is created here in onCreate, before any player callback or timer tick can
		// send to it. The two broadcast listeners registered here are unregistered in onDestroy.
		mUIHandler = new Handler(mTaskOperateMessageListener);
		GlobalBroadcast.register(mXLBroadcastListener);
		GlobalBroadcast.register(mBatterListener);
	}

	/**
	 * Shows the first-loading view with the episode title (a leading dot removed) unless the
	 * source type is local. It seeds the volume bar and wires all listeners into the view.
	 * mSelectedEpisodeUrl is taken from the current episode, so this must run only after
	 * checkVideoInfo succeeded.
	 */
	private void initViews() {

		mVodPlayerView = (VodPlayerView) findViewById(R.id.vod_player_layout);

		// first loading
		if (mVodPlayerParams == null || mVodPlayerParams.mVodSourceType == null || !VodUtil.isLocalSourceType(mVodPlayerParams.mVodSourceType)) {

			String title = "";
			if (mVodPlayerParams != null && mVodPlayerParams.getCurrentEpisode() != null) {
				title = mVodPlayerParams.getCurrentEpisode().mTitle;
				if (title != null && title.startsWith(".")) title = title.substring(1);
			}
			mVodPlayerView.showFirstLoading(title, mOnFirstLoadingInfoListener);
		} else {
			mVodPlayerView.hideFirstLoading();
		}

		AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		if (am != null) {

			int curAudio = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxAudio = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Float division keeps the fraction, for example 7 of 15 gives 46. Integer division
			// would give 0.
			mCurAudioProgress = (int) ((float) curAudio / maxAudio * AUDIO_PROGRESS_BAR_MAX);
			XLLog.d(TAG, "curAudio : " + curAudio + " mCurAudioProgress : " + mCurAudioProgress);
		}

		String start_time_str = VodUtil.getTimeString();

		// initialize listeners
		mVodPlayerView.initListener(mCurAudioProgress, start_time_str, mVodPlayerParams, mOnBtnClickListener, mOnSurfaceViewTouchListener, mOnSeekBarVideoChangeListener, mOnSeekBarAudioChangeListener);
		// set text
		mVodPlayerView.initTitle(mVodPlayerParams);

		// selected url
		mSelectedEpisodeUrl = mVodPlayerParams.getCurrentEpisode().mUrl;

		mEpisodeListAdapter = new EpisodeListAdapter();
		mVodPlayerView.initEpisodeList(mEpisodeListAdapter, mSelectedEpisodeUrl, mOnEpisodeItemListener);
		mVodPlayerView.hideControlBar(false);
	}

	/**
	 * A serialized extra wins. Otherwise an ACTION_VIEW Intent's data URI path is turned into
	 * parameters for a local file. An unparsable URI, or any other Intent, returns null.
	 */
	private VodPlayerParams parseIntentData(Intent intent) {
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra(INTENT_KEY_VOD_PLAYER_PARAMS);
			if (serializable != null) return (VodPlayerParams) serializable;
			else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				if (intent.getDataString() != null) {
					try {
						URI uri = new URI(intent.getDataString());
						return VodPlayerParamFactory.getParamFromLocalPath(uri.getPath(), true);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return null;
	}

	/**
	 * Accepts the parameters only when there is a current episode with a non-empty URL and at
	 * least one episode. On success it sets mCurEP to 0, and any later getCurrentEpisode call then
	 * reads through that index.
	 */
	private boolean checkVideoInfo(VodPlayerParams vodPlyerParams) {
		boolean bLocalcontent = false;
		if (vodPlyerParams != null && vodPlyerParams.getCurrentEpisode() != null && vodPlyerParams.getEpisodeCount() > 0) {
			EpisodeInfo ep = vodPlyerParams.getCurrentEpisode();
			if (!TextUtils.isEmpty(ep.mUrl)) {
				vodPlyerParams.mCurEP = 0;
				bLocalcontent = true;
			} else {
				XLLog.d(TAG, "ep.mUrl : " + ep.mUrl);
			}
		}

		if (vodPlyerParams == null) {
			XLLog.d(TAG, "params null");
		} else if (vodPlyerParams.getCurrentEpisode() == null) {
			XLLog.d(TAG, "getCurrentEpisode null");
		} else if ((vodPlyerParams.getEpisodeCount() <= 0)) {
			XLLog.d(TAG, "getEpisodeCount <= 0");
		}

		XLLog.d(TAG, "func checkVideoInfo : result = " + bLocalcontent);

		return bLocalcontent;
	}

	/**
	 * Runs only off Wi-Fi and when no network dialog is showing yet. It pauses play and asks
	 * whether to go on: continue calls startOrRetryPlayer and re-arms Play_Prepare_Start, while
	 * the other button finishes. The message differs when mobile data is present.
	 */
	final void checkNetworkEnvironmentPlaying() {

		if (!NetworkUtil.isWifiConnected(getApplicationContext()) && !mVodPlayerView.isNetworkDialogShowing()) {

			XLLog.d(TAG, "func checkNetworkEnvironmentPlaying start");
			pausePlayer();

			if (mIsOnPausing) {
				mPlayCMD = MediaPlayerPlayCMD.Play_None;
			}

			String strTips = null;
			String strLeftBtn = null;
			String strRightBtn = null;
			if (NetworkUtil.isMobileNetwork(getApplicationContext())) {
				XLLog.d(TAG, "func checkNetworkEnvironmentPlaying isMobileNetwork true");
				strTips = getString(R.string.vod_wifi_notify_changed_tag);
				strLeftBtn = getString(R.string.vod_wifi_notify_changed_left);
				strRightBtn = getString(R.string.vod_wifi_notify_changed_right);
			} else {
				XLLog.d(TAG, "func checkNetworkEnvironmentPlaying isMobileNetwork false");
				strTips = getString(R.string.vod_wifi_notify_tag_no_mobile);
				strLeftBtn = getString(R.string.vod_wifi_notify_btn_i_know);
				strRightBtn = getString(R.string.vod_wifi_notify_btn_exit);
			}

			DialogInterface.OnClickListener lelftListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startOrRetryPlayer("checkNetworkEnvironmentPlaying");

					mPlayCMD = MediaPlayerPlayCMD.Play_Prepare_Start;
				}
			};

			DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};

			mVodPlayerView.showWifiNotifyDialog(strTips, strLeftBtn, strRightBtn, lelftListener, rightListener, null);
		}
	}

	// 使用播放流程中用于检测网络
	private void checkNetworkEnvironmentStart() {
		// On Wi-Fi it fetches the URL at once. Otherwise a dialog offers to continue over mobile
		// data (or to exit when there is none) or to open the wireless settings, and cancelling
		// the dialog finishes the activity.
		if (!NetworkUtil.isWifiConnected(getApplicationContext())) {

			XLLog.d(TAG, "func checkNetworkEnvironmentStart start");
			String strTips = null;
			String strLeftBtn = null;
			String strRightBtn = null;

			DialogInterface.OnClickListener lelftListener = null;

			if (NetworkUtil.isMobileNetwork(getApplicationContext())) {
				strTips = getString(R.string.vod_wifi_notify_tag_has_mobile);
				strLeftBtn = getString(R.string.vod_wifi_notify_btn_continue);

				lelftListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getOnlineVideoUrl();
					}
				};
			} else {
				strTips = getString(R.string.vod_wifi_notify_tag_no_mobile);
				strLeftBtn = getString(R.string.vod_wifi_notify_btn_exit);
				lelftListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
			}
			strRightBtn = getString(R.string.vod_wifi_notify_btn_setting);

			DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					XLLog.d(TAG, "checkNetworkEnvironmentStart onClick");
					// When the settings screen returns, onActivityResult runs this check again, so
					// the dialog reappears until Wi-Fi is on or the user chooses otherwise.
					startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_CODE_WIFI_SETTING);
				}
			};

			DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					XLLog.d(TAG, "checkNetworkEnvironmentStart onCancel");
					finish();
				}
			};

			mVodPlayerView.showWifiNotifyDialog(strTips, strLeftBtn, strRightBtn, lelftListener, rightListener, onCancelListener);
		} else {
			getOnlineVideoUrl();
		}
	}

	// 用于下载so库检查网络
	private void checkNetworkEnvironmentDownloadLib() {

		// Always shows a dialog before a library download, with text for Wi-Fi, mobile data or no
		// network. Continue runs mDownloadLibClickListener, and exit or cancel finishes the
		// activity.
		String strTips = null;
		if (!NetworkUtil.isWifiConnected(getApplicationContext())) {
			XLLog.d(TAG, "func checkNetworkEnvironmentDownloadLib start");

			if (NetworkUtil.isMobileNetwork(getApplicationContext())) {
				strTips = getString(R.string.vod_wifi_notify_tag_has_mobile);
			} else {
				strTips = getString(R.string.vod_wifi_notify_tag_no_mobile);
			}
		} else {
			strTips = getString(R.string.vod_lib_download_alert_tips);
		}
		String strLeftBtn = getString(R.string.vod_lib_download_btn_continue);
		DialogInterface.OnClickListener lelftListener = mDownloadLibClickListener;

		String strRightBtn = getString(R.string.vod_wifi_notify_btn_exit);
		DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				XLLog.d(TAG, "checkNetworkEnvironmentDownload cancel");
				finish();

			}
		};

		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				XLLog.d(TAG, "checkNetworkEnvironmentDownload onCancel");
				finish();
			}
		};

		mVodPlayerView.showWifiNotifyDialog(strTips, strLeftBtn, strRightBtn, lelftListener, rightListener, onCancelListener);
	}

	/**
	 * Attaches every activity callback to the player. clearMediaPlayerListeners detaches the same
	 * set, and playRetry calls this again after handlePlayError has cleared them.
	 */
	private void setMediaPlayerListeners() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setCallback(mMediaPlayerCallback);
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mMediaPlayer.setOnInfoListener(mOnInfoListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnSeekCompleteListener(mOnMediaplayerSeekCompleteListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		}
	}

	/**
	 * The surface view is removed and recreated for each new source and whenever the proxy asks
	 * for it through onRecreateSurface.
	 */
	final void releaseSurfaceView() {

		XLLog.d("aaaaaa", "func releaseSurfaceView enter");
		mVodPlayerView.removeSurfaceView();
	}

	final SurfaceView createSurfaceView() {

		XLLog.d("aaaaaa", "func createSurfaceView enter");
		mVodPlayerView.createSurfaceView();
		return mVodPlayerView.getSurfaceView();
	}

	final void clearMediaPlayerListeners() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnInfoListener(null);
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnSeekCompleteListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.setCallback(null);
		}
	}

	/**
	 * Returns true only when it built a new player. initAfterActivityResume uses that to call
	 * checkReadyToPlay once, and playRetry uses false to put the listeners back on the existing
	 * player.
	 */
	final boolean createMediaPlayer() {

		XLLog.d(TAG, "func createMediaPlayer enter");

		boolean bFirstCreated = false;
		if (mMediaPlayer == null) {
			XLLog.d(TAG, "func createMediaPlayer mMediaPlayer == null");
			bFirstCreated = true;
			mMediaPlayer = new MediaPlayerProxy();
			setMediaPlayerListeners();
		} else {
			XLLog.d(TAG, "func createMediaPlayer mMediaPlayer != null");
		}

		return bFirstCreated;
	}

	/**
	 * The listeners are detached before release, so callbacks that arrive during release do not
	 * reach the activity.
	 */
	final void releaseMediaPlayer() {

		if (mMediaPlayer != null) {
			clearMediaPlayerListeners();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Tests the URL-ready bit, for example a state of 0x02 starts the player and 0 does nothing.
	 * startMediaPlayer itself also does nothing until a player exists.
	 */
	private void checkReadyToPlay() {

		XLLog.d(TAG, "func checkReadyToPlay enter， mCurPrepareState " + mCurPrepareState);

		if ((mCurPrepareState & PREPARE_STATE_URL_READY) > 0) {
			startMediaPlayer();
		}
		XLLog.d(TAG, "func checkReadyToPlay exit");
	}

	/**
	 * The order is stream type, data source, a fresh surface, display, the update timer,
	 * prepareAsync and then the timeout. Any exception, such as setDataSource with a null URL,
	 * becomes HANDLE_MSG_ON_ERROR on the handler. Without a player it only logs; this is the case
	 * during onCreate, so the actual start comes from onResume.
	 */
	private void startMediaPlayer() {

		XLLog.d(TAG, "func startMediaPlayer");
		if (mMediaPlayer == null) {
			XLLog.d(TAG, "func startMediaPlayer mMediaPlayer == null exit");
		} else {
			try {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(mCurPlayingUrl);
				releaseSurfaceView();
				SurfaceView surfaceView = createSurfaceView();
				if (surfaceView != null) {
					mMediaPlayer.setDisplay(surfaceView, "createMediaPlayer");
				}
				startUpdateTimerTask();

				mMediaPlayer.prepareAsync();
				// 当prepare时间超过20秒时调用 handlePlayError
				mUIHandler.removeCallbacks(mPrepareTimeoutRunnable);
				mUIHandler.postDelayed(mPrepareTimeoutRunnable, VOD_PREPARE_TIME_OUT_DELAY);

			} catch (Exception e) {
				XLLog.d(TAG, "func startMediaPlayer setDataSource exception : " + e.getMessage());
				e.printStackTrace();
				// 转到error流程
				mUIHandler.sendEmptyMessage(HANDLE_MSG_ON_ERROR);
			}
			XLLog.d(TAG, "func startMediaPlayer exit");
		}
	}

	/**
	 * Moves the loading bar to 20. Only an episode whose mSliced is set gets its URL and a start
	 * attempt here.
	 */
	final void getOnlineVideoUrl() {
		XLLog.d(TAG, "func getOnlineVideoUrl");
		mVodPlayerView.setFirstLoadingProgress(20);
		if (mVodPlayerParams != null && mVodPlayerParams.getCurrentEpisode() != null) {
			EpisodeInfo ep = mVodPlayerParams.getCurrentEpisode();
			if (ep.mSliced) {
				setPlayUrl(ep.mUrl);
				checkReadyToPlay();
			}
		}
	}

	final void loadLibAndStartPlayVideo() {
		startupThroughSourceType(true);
	}

	/**
	 * Re-arms Play_Prepare_Start and updates the previous and next buttons. Online types lock the
	 * first-loading view and either check the network or fetch the URL; local types set their file
	 * URL directly. Any other type is only logged.
	 */
	final void startupThroughSourceType(boolean isChecKNetwork) {
		XLLog.d(TAG, "func startupThroughSourceType");

		mPlayCMD = MediaPlayerPlayCMD.Play_Prepare_Start;

		mVodPlayerView.setPrevNextBtnEnable(mVodPlayerParams);

		switch (mVodPlayerParams.mVodSourceType) {
		case webpage:
		case normal:
		case vod_history:
		case cloudlist:
		case lixian:
			mVodPlayerView.setFirstLoadingLock(true, mVodPlayerParams);
			mVodPlayerView.showDefinitionChoice(false, false);
			if (isChecKNetwork) {
				checkNetworkEnvironmentStart();
			} else {
				getOnlineVideoUrl();
			}
			break;
		case local_system:
		case local_appinner:
			mVodPlayerView.setFirstLoadingProgress(50);
			mVodPlayerView.showDefinitionChoice(false, false);
			setPlayUrl(mVodPlayerParams.getCurrentEpisode().mUrl);
			checkReadyToPlay();
			break;
		default:
			XLLog.d(TAG, "error, startupThroughSourceType mVodSourceType, default ");
			break;
		}
	}

	private void logDensityInfo() {
		float density = VodUtil.getScreedensity(this);
		XLLog.d(TAG, "Screen Density :　" + density + " Screen Width : " + VodUtil.getScreenWidth(this) + " Screen Height : " + VodUtil.getScreenHeight(this));
	}

	/**
	 * Lists the resource entries of the current episode. The entry whose mUrl equals
	 * mSelectedEpisodeUrl is drawn in the selected colour.
	 */
	class EpisodeListAdapter extends BaseAdapter {
		private LayoutInflater mInfalter;

		public EpisodeListAdapter() {
			mInfalter = LayoutInflater.from(VodPlayerActivity.this);
		}

		@Override
		public int getCount() {
			int nCount = 0;
			if (mVodPlayerParams != null) {
				EpisodeInfo ep = mVodPlayerParams.getCurrentEpisode();
				if (ep != null) {
					List<EpisodeInfo.SingleResourceData> list = ep.getResourceDataList();
					if (list != null) {
						nCount = list.size();
					}
				}
			}
			return nCount;
		}

		@Override
		public Object getItem(int position) {
			return getEpisodeResource(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; entries are told apart by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			EpisodeInfo.SingleResourceData single = (EpisodeInfo.SingleResourceData) getItem(position);

			TextView one = null;
			// A recycled row is reused as its TextView, and only its text and colour are reset.
			if (convertView == null) {
				one = (TextView) mInfalter.inflate(R.layout.vod_player_episode_list_item, null);
				convertView = one;
			} else {
				one = (TextView) convertView;
			}

			one.setText(single.mName);
			// With no selection, every row uses the normal colour.
			if (mSelectedEpisodeUrl == null || !single.mUrl.equals(mSelectedEpisodeUrl)) {
				one.setTextColor(getResources().getColor(R.color.vod_player_text_normal));
			} else {
				one.setTextColor(getResources().getColor(R.color.vod_player_text_slected));
			}
			return convertView;
		}
	}

	/**
	 * Returns null when there are no parameters, no episode, no list, or the position is out of
	 * range.
	 */
	final EpisodeInfo.SingleResourceData getEpisodeResource(int position) {
		EpisodeInfo.SingleResourceData singleResData = null;
		if (mVodPlayerParams != null && mVodPlayerParams.getCurrentEpisode() != null) {
			List<EpisodeInfo.SingleResourceData> list = mVodPlayerParams.getCurrentEpisode().getResourceDataList();
			if (list != null && position >= 0 && position < list.size()) {
				singleResData = list.get(position);
			}
		}
		return singleResData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XLLog.d(TAG, "func onCreate !");
		setContentView(R.layout.vod_player_activity2);
		// Keeps the screen from turning off while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVodPlayerParams = parseIntentData(getIntent());
		// For invalid parameters the views and handler were never set up, so handlePlayError finds
		// no view, shows a toast and finishes.
		if (!checkVideoInfo(mVodPlayerParams)) {
			XLLog.d(TAG, "onCreate isVideoValid==false error, playError");
			handlePlayError(R.string.vod_toast_url_error);
			mPlayParamsValid = false;

		} else {
			mPlayParamsValid = true;
			initViews();
			initHandlerAndBroadcast();
			loadLibAndStartPlayVideo();
		}
	}

	/**
	 * Creates the player on the first resume and starts it if a URL is ready. It restarts play
	 * that onPause had paused. If first loading was interrupted by onPause, it starts a player
	 * that prepared or paused in the meantime, or otherwise waits for prepare. It then restarts
	 * the update timer that onPause stopped.
	 */
	final void initAfterActivityResume() {
		XLLog.d(TAG, "func initAfterActivityResume enter");
		if (createMediaPlayer()) {
			checkReadyToPlay();
		}

		if (mPlayCMD == MediaPlayerPlayCMD.Play_OnResume_Start) {
			startPlayer("initAfterActivityResume 1");
		}

		if (mFirstLoadingOnPause) {
			mFirstLoadingOnPause = false;

			// Play_None afterwards keeps a later resume from starting play again.
			if (isPrepared() || isPaused()) {
				startPlayer("initAfterActivityResume 2");
				mPlayCMD = MediaPlayerPlayCMD.Play_None;
				XLLog.d(TAG, "onResume , mFirstLoadingOnPause == true, startPlayer");
			} else {
				mPlayCMD = MediaPlayerPlayCMD.Play_Prepare_Start;
				XLLog.d(TAG, "onResume , mFirstLoadingOnPause == true, Play_Prepare_Start");
			}

		}

		startUpdateTimerTask();
		XLLog.d(TAG, "func initAfterActivityResume exit");
	}

	@Override
	protected void onResume() {
		super.onResume();
		XLLog.d(TAG, "onResume!");
		// Cleared before the validity check so the network listeners react again even for invalid
		// parameters.
		mIsOnPausing = false;
		if (!mPlayParamsValid) {
			return;
		}
		initAfterActivityResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP: {
			AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
			if (am != null) {
				int curVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				XLLog.d(TAG, "dispatchKeyEvent curVol : " + curVol);

				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					curVol -= maxVol / 12;
					XLLog.d(TAG, "dispatchKeyEvent KEYCODE_VOLUME_DOWN");
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					curVol += maxVol / 12;
					XLLog.d(TAG, "dispatchKeyEvent KEYCODE_VOLUME_UP");
				}

				if (curVol > maxVol) {
					curVol = maxVol;
				}

				if (curVol < 0) {
					curVol = 0;
				}

				if (event.getAction() == KeyEvent.ACTION_DOWN && curVol >= 0 && maxVol > 0) {
					am.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
					mCurAudioProgress = (int) ((float) curVol / maxVol * AUDIO_PROGRESS_BAR_MAX);
					mVodPlayerView.setVolProgress(mCurAudioProgress);

					if (!isFirstBuffering()) {
						mVodPlayerView.showControlBar();
						mVodPlayerView.autoHideControlBar(true);
					}
				}
				ret = true;
				break;
			}
		}
		// 取不到AudioManager时交由系统处理

		default: {
			ret = super.dispatchKeyEvent(event);
			XLLog.d(TAG, "dispatchKeyEvent default");
			break;
		}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			XLLog.d(TAG, "KeyEvent.KEYCODE_BACK");
			if (mVodPlayerView.getLockState() == VodPlayerView.ViewLockState.Locking_LockButton) {
				if (mVodPlayerView.isControlBarVisible()) {
					mVodPlayerView.hideControlBar(false);
				} else {
					mVodPlayerView.showControlBar();
					mVodPlayerView.autoHideControlBar(true);
				}
			}
			else if (mVodPlayerView.isFirstLoadingShown()) {
				finish();
			} else {
				showQuiteToast();
			}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}

	private void showQuiteToast() {
		long curTime = System.currentTimeMillis();
		XLLog.d(TAG, "dispatchKeyEvent inteval : " + (curTime - mLastKeyTime));

		// Two presses 2000 ms apart finish the activity, while presses 4000 ms apart show the
		// toast again and restart the window.
		if ((curTime - mLastKeyTime) > QuiteInteval) {
			showToast(R.string.vod_toast_key_back_quit, Toast.LENGTH_LONG);
			mLastKeyTime = curTime;
			XLLog.d(TAG, "dispatchKeyEvent mQuiteToast.show");
		} else {
			XLLog.d(TAG, "dispatchKeyEvent finish");
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		XLLog.d(TAG, "func onActivityResult : requestCode = " + requestCode);
		// Invalid parameters skip the network recheck, so no settings result can start a player.
		if (!mPlayParamsValid) return;

		switch (requestCode) {
		case REQUEST_CODE_WIFI_SETTING:
			checkNetworkEnvironmentStart();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XLLog.d(TAG, "onPause!");
		mIsOnPausing = true;
		stopUpdateTimerTask();
		cancelToast();

		if (!mPlayParamsValid) {
			return;
		}

		if (isPlaying()) {

			pausePlayer();
			mPlayCMD = MediaPlayerPlayCMD.Play_OnResume_Start;
		} else {

			if (mVodPlayerView != null && mVodPlayerView.isFirstLoadingShown()) {

				mPlayCMD = MediaPlayerPlayCMD.Play_Prepare;
				mFirstLoadingOnPause = true;
				XLLog.d(TAG, "set mFirstLoadingOnPause = true on pause");
			} else {
				mPlayCMD = MediaPlayerPlayCMD.Play_None;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		XLLog.d(TAG, "onRestart!");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		XLLog.d(TAG, "onStop!");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		XLLog.d(TAG, "onDestroy! mCurPlayPos=" + mCurPlayPos);
		super.onDestroy();
		if (!mPlayParamsValid) {
			return;
		}
		if (mUIHandler != null) {
			// All pending messages and runnables are dropped, and the handler is nulled, which
			// makes finishDelay fall back to finishing at once.
			mUIHandler.removeCallbacksAndMessages(null);
			mUIHandler.removeCallbacks(mPrepareTimeoutRunnable);
			mUIHandler = null;
		}

		GlobalBroadcast.unregister(mXLBroadcastListener);
		GlobalBroadcast.unregister(mBatterListener);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLibDownloadReceiver);

		// The last known position is saved as history before the fields are reset and the player
		// is released.
		if (mVodPlayerParams != null && mVodPlayerParams.getCurrentEpisode() != null) {
			mVodPlayerParams.getCurrentEpisode().mCurPlayPos = mCurPlayPos;
			VodUtil.getInstance().savePlayHistory(VodPlayerActivity.this, mVodPlayerParams.getCurrentEpisode(), mVodPlayerParams.mVodSourceType);
		}
		mVideoDuration = 0;
		mCurPlayPos = 0;
		mMinuUpdate = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mCurAudioProgress = 0;

		mVodPlayerParams = null;

		mVodPlayerView = null;
		mEpisodeListAdapter = null;

		releaseMediaPlayer();
	}

	private boolean isScreenOn() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * True when there is no player or when the proxy state is below 4. Buffering-start events and
	 * volume keys use it to leave the first load alone.
	 */
	final boolean isFirstBuffering() {
		return mMediaPlayer == null || mMediaPlayer.getState() < 4;
	}

	/**
	 * An IllegalStateException from the player is treated as not playing.
	 */
	final boolean isPlaying() {

		boolean bPlaying = false;
		if (mMediaPlayer != null) {
			try {
				bPlaying = mMediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return bPlaying;
	}

	private boolean isPaused() {

		boolean bpaused = false;
		if (mMediaPlayer != null && mMediaPlayer.getState() == 6) {
			bpaused = true;
		}
		return bpaused;
	}

	private boolean isPrepared() {

		boolean bPrepared = false;
		if (mMediaPlayer != null && mMediaPlayer.getState() == 4) {
			bPrepared = true;
		}
		return bPrepared;
	}

	/**
	 * Clears isBuffering and switches the main button to show pause. It returns false when there
	 * is no player or start throws; ref is used only in the log.
	 */
	final boolean startPlayer(String ref) {

		XLLog.d(TAG, "func startPlayer entere" + " fref=" + ref);
		boolean bStart = false;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.start();
				isBuffering = false;
				mVodPlayerView.setMainButtonPlay(false);
				bStart = true;
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return bStart;
	}

	/**
	 * Returns true only when it paused a playing player. Callers use this to know whether to
	 * resume later.
	 */
	final boolean pausePlayer() {
		boolean bPause = false;
		try {
			if (mMediaPlayer != null && isPlaying()) {
				mMediaPlayer.pause();
				mVodPlayerView.setMainButtonPlay(true);
				bPause = true;
			}
		} catch (Exception e) {
			XLLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return bPause;
	}

	final void stopPlayer() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
		} catch (Exception e) {
			XLLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	final void resetPlayer() {
		if (mMediaPlayer != null) {
			XLLog.d(TAG, "func resetPlayer");
			try {
				// isSeeking is cleared before the reset, so the next source does not start with
				// the loading circle suppressed.
				isSeeking = false;
				mMediaPlayer.reset();
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clamps the target to 0..duration - FINISH_DELAY. A 60000 ms video turns 59500 into 58000 and
	 * -300 into 0, and a video under 2000 ms always seeks to 0. It records the target in
	 * mCurPlayPos, saves history and returns false only when there is no player or a call throws.
	 */
	final boolean seekToPlayer(int msec) {
		boolean bSeek = false;
		if (mMediaPlayer != null) {
			try {
				int maxVideo = mMediaPlayer.getDuration();
				if (msec > (maxVideo - FINISH_DELAY)) {
					msec = maxVideo - FINISH_DELAY;
				}

				// makesure:mMediaPlayer是在ready下,也就是能够获取到正确的duration
				// 如果seeking点大于了duration, 则会seek最大值(可能小于实际duration,但是之后播放就不会finished回调)。
				if (msec < 0) msec = 0;
				mMediaPlayer.seekTo(msec);
				// onDestroy saves mCurPlayPos as the history, also when no update tick follows.
				mCurPlayPos = msec;

				XLLog.d(TAG, "func seekToPlayer, showCircleLoading");

				mVodPlayerParams.getCurrentEpisode().mCurPlayPos = mMediaPlayer.getCurrentPosition();
				VodUtil.getInstance().savePlayHistory(VodPlayerActivity.this, mVodPlayerParams.getCurrentEpisode(), mVodPlayerParams.mVodSourceType);
				bSeek = true;
			} catch (Exception e) {
				XLLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}

		return bSeek;
	}

	/**
	 * In portrait the two screen dimensions are swapped. SUITE fits the video inside the screen by
	 * aspect ratio, for example a 1280x720 video on 1920x1200 gives 1920x1080. FULL keeps the
	 * screen size. Nothing is applied while either size is 0.
	 */
	final void setSurfaceViewScale(int itype) {
		int iScreenWidth = DimenUtil.getScreenWidth();
		int iScreenHeight = DimenUtil.getScreenHeight();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			iScreenWidth = DimenUtil.getScreenHeight();
			iScreenHeight = DimenUtil.getScreenWidth();
		}

		switch (itype) {
		case SURFACE_SIZE_TYPE_SUITE:
			mCurSurfaceSizeType = SURFACE_SIZE_TYPE_SUITE; // 自适应
			if (mVideoWidth > 0 && mVideoHeight > 0) {
				if (mVideoWidth * iScreenHeight > iScreenWidth * mVideoHeight) {
					iScreenHeight = iScreenWidth * mVideoHeight / mVideoWidth;
				} else if (mVideoWidth * iScreenHeight < iScreenWidth * mVideoHeight) {
					iScreenWidth = iScreenHeight * mVideoWidth / mVideoHeight;
				}
			}
			break;

		case SURFACE_SIZE_TYPE_FULL:
			mCurSurfaceSizeType = SURFACE_SIZE_TYPE_FULL; // 全屏模式
			break;
		default:
			break;
		}
		if (iScreenWidth > 0 && iScreenHeight > 0) {

			boolean bFullScreen = mCurSurfaceSizeType == SURFACE_SIZE_TYPE_FULL;
			if (mMediaPlayer != null) mMediaPlayer.changeVideoSize(iScreenWidth, iScreenHeight);

			mVodPlayerView.setScreenSize(bFullScreen, iScreenWidth, iScreenHeight);
		}
	}

	/** onNoNetwork stopped the player, and a stopped player cannot start again: it is loaded anew. */
	final void startOrRetryPlayer(String ref) {
		if (mMediaPlayer != null && mMediaPlayer.getState() == MediaPlayerProxy.MPS.STOPPED) {
			playRetry();
		} else {
			startPlayer(ref);
		}
	}

	/**
	 * Resets the player, or creates one, re-attaches the listeners that handlePlayError may have
	 * removed, and runs start-up again without the network dialog.
	 */
	final void playRetry() {

		XLLog.d(TAG, "func playRetry");
		resetPlayer();
		if (!createMediaPlayer()) {
			setMediaPlayerListeners();
		}
		showToast(R.string.vod_player_notify_loading_text, Toast.LENGTH_LONG);
		startupThroughSourceType(false);
	}

	/**
	 * Returns at once when the episode has no next. Otherwise it marks an episode change, locks
	 * the bottom bar, hides the seek thumb and shows the loading circle.
	 */
	final void playNext() {

		XLLog.d(TAG, "func playNext");

		EpisodeInfo epInfo = mVodPlayerParams.getCurrentEpisode();
		XLLog.d(TAG, "haveNext " + epInfo.mHaveNext);
		if (!epInfo.mHaveNext) return;
		mIsChangingEpisode = true;
		mVodPlayerView.setBottomBarLock(true, mVodPlayerParams);
		mVodPlayerView.hideCenterProgressView();
		mVodPlayerView.dimissVideoSeekBarThumb();

		mVodPlayerView.showCircleLoading(R.string.vod_toast_play_loading_next_tips);
	}

	/**
	 * Like playNext for the previous episode, except that it also pauses the current play.
	 */
	final void playPre() {

		XLLog.d(TAG, "func playPre");

		EpisodeInfo epInfo = mVodPlayerParams.getCurrentEpisode();
		XLLog.d(TAG, "havePre " + epInfo.mHavePrev);
		if (!epInfo.mHavePrev) return;
		mIsChangingEpisode = true;
		pausePlayer();
		mVodPlayerView.setBottomBarLock(true, mVodPlayerParams);
		mVodPlayerView.hideCenterProgressView();
		mVodPlayerView.showCircleLoading(R.string.vod_toast_play_loading_previous_tips);
	}

	/**
	 * A new call replaces any pending delayed finish. Without a handler it finishes at once.
	 */
	final void finishDelay(int delay) {

		XLLog.d(TAG, "func finishDelay");
		if (mUIHandler != null) {
			mUIHandler.removeCallbacks(mFinishRunnable);
			mUIHandler.postDelayed(mFinishRunnable, delay);
		} else {
			finish();
		}
	}

	private Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {

			XLLog.d(TAG, "func mFinishRunnable finishDelay");
			finish();
		}
	};

	private void handlePlayError(int errMsgID) {

		handlePlayError(getResources().getString(errMsgID));
	}

	/**
	 * Resets the episode-change flag, shows the error in the first-loading view, detaches the
	 * player listeners and drops every pending handler message and runnable, the prepare timeout
	 * included. It toasts and finishes only when there is no view or the view did not show the
	 * error.
	 */
	private void handlePlayError(String info) {

		XLLog.d(TAG, "func handlePlayError " + info);

		mIsChangingEpisode = false;

		if (mVodPlayerView != null) {
			mVodPlayerView.setFirstLoadingProgress(0);
			mVodPlayerView.showFirstLoadingError(info);
		}
		clearMediaPlayerListeners();

		if (mUIHandler != null) {
			mUIHandler.removeCallbacksAndMessages(null);
		}

		if (mVodPlayerView == null || !mVodPlayerView.isFirstLoadingErrorShown()) {
			showToast(info, Toast.LENGTH_LONG);
			finish();
		}
	}

	/**
	 * Only battery level changes reach the view, and they are skipped when isLogout is set.
	 */
	private BatteryListener mBatterListener = new BatteryListener() {

		@Override
		protected void onBatteryLow() {
		}

		@Override
		protected void onBatteryOkay(int level) {
		}

		@Override
		protected void onPowerConnected() {
		}

		@Override
		protected void onPowerDisConnected() {
		}

		@Override
		protected void onBatteryChanged(int level) {
			if (isLogout) return;
			mVodPlayerView.setBatterLevel(level);
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			XLLog.d(TAG, "Error Listener : " + what + "_" + extra);
			// Returning false means MediaPlayer then calls the completion listener, whose
			// early-end check closes the player.
			return false;
		}

	};

	/**
	 * Each callback does nothing for invalid parameters, while paused, or for local sources.
	 * Losing the network shows an error and stops the player, Wi-Fi hides the error and starts or
	 * reloads play, and mobile data asks through checkNetworkEnvironmentPlaying.
	 */
	private NetworkStateListener mXLBroadcastListener = new NetworkStateListener() {

		@Override
		protected void onNoNetwork() {

			if (!mPlayParamsValid) {
				return;
			}
			if (mIsOnPausing) return;
			if (mVodPlayerParams == null || !VodUtil.isLocalSourceType(mVodPlayerParams.mVodSourceType)) {
				String strmsg = getResources().getString(R.string.vod_wifi_notify_tag_no_mobile);
				mVodPlayerView.showNetWorkError(strmsg);
				stopPlayer();
			}

		}

		@Override
		protected void onWifiNetwork() {
			if (!mPlayParamsValid) {
				return;
			}
			if (mIsOnPausing) return;
			if (mVodPlayerParams == null || !VodUtil.isLocalSourceType(mVodPlayerParams.mVodSourceType)) {
				mVodPlayerView.hideNetworkError();
				startOrRetryPlayer("XLBroadcastListener");
			}
		}

		@Override
		protected void onMobileNetwork() {
			if (!mPlayParamsValid) {
				return;
			}
			if (mIsOnPausing) return;
			if (mVodPlayerParams == null || !VodUtil.isLocalSourceType(mVodPlayerParams.mVodSourceType)) {
				checkNetworkEnvironmentPlaying();
			}
		}

		@Override
		protected void onOtherNetwork(Intent intent) {
			if (!mPlayParamsValid) {
				return;
			}
			if (mIsOnPausing) return;
			XLLog.d(TAG, "onOtherNetwork : GlobalBroadcast");
		}

	};

}
