/*
 * Dispatches the player's handler messages by their numeric what codes, each code triggering one
 * activity action. It reads and writes activity state such as mCurPlayPos, isSeeking and
 * mVodPlayerParams directly. Each message, known or not, returns true, so it counts as handled.
 */
package com.cyvolio.library.vod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class VodPlayerMessageCallback implements Handler.Callback {

	final VodPlayerActivity activity;

	VodPlayerMessageCallback(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 77894: { // play error
			activity.clearMediaPlayerListeners();
			activity.stopUpdateTimerTask();
			activity.showToast(R.string.vod_toast_play_error);
		}
		break;
		case 77893: { // prepared
			activity.mVodPlayerView.mediaPlayerPrepared(activity.mCurPlayPos, activity.mVideoDuration);
			activity.mVodPlayerView.setFirstLoadingLock(false, activity.mVodPlayerParams);
			activity.setSurfaceViewScale(2);
			activity.mVodPlayerView.setFirstLoadingProgress(100);
			// If the first-loading screen has been visible for less than a second, the start is
			// delayed by the rest of that second. For example, a screen shown 300 ms ago posts the
			// runnable after 700 ms; otherwise the runnable runs at once.
			long showDuration = System.currentTimeMillis() - activity.mVodPlayerView.getFirstLoadingStartShowTime();
			if(activity.mVodPlayerView.isFirstLoadingShown() && showDuration < 1000){
				activity.mUIHandler.postDelayed(activity.mStartPlayOnPreparedRunnable, 1000-showDuration);
			} else {
				activity.mStartPlayOnPreparedRunnable.run();
			}
		}
		break;
		case 77892: { // play position update
			Bundle infos = msg.getData();
			if (infos != null) {
				int pos = infos.getInt("bundle_key_progress");
				// delta uses the position from before this update, so the tip toast fires on the
				// single update that crosses into the last 5000 ms. For example, with duration
				// 60000, going from 54000 (delta 6000) to 56000 (pdelta 4000) shows it.
				int delta = activity.mVideoDuration - (int)activity.mCurPlayPos;
				int pdelta = activity.mVideoDuration - pos;
				if (delta >= 5000 && pdelta < 5000) {
					if (activity.mVodPlayerParams.getCurrentEpisode().mHaveNext) {
						activity.showToast(R.string.vod_toast_play_auto_next_tips, Toast.LENGTH_LONG);
					} else {
						activity.showToast(R.string.vod_toast_will_complete, Toast.LENGTH_LONG);
					}
				}

				// A zero or negative reported position leaves the last known position in place.
				if (pos > 0) {
					activity.mCurPlayPos = pos;
				}
				String curDate = infos.getString("bundle_key_time");
				int speed = infos.getInt("bundle_key_speed", -1);
				// While the user is seeking, -1 is passed instead of the playback position.
				if (activity.isSeeking == true) {
					activity.mVodPlayerView.updateProgress(-1, curDate, speed);
				} else {
					activity.mVodPlayerView.updateProgress((int)activity.mCurPlayPos, curDate, speed);
				}
				// The check uses the episode's mDuration, not mVideoDuration. For example, with a
				// duration of 60000, any position from 58000 resets the position to 0 and calls
				// the completion listener with a null player.
				if(activity.mCurPlayPos >= activity.mVodPlayerParams.getCurrentEpisode().mDuration - 2 * 1000)
				{//播放接近结尾时，播放完成
					activity.mCurPlayPos = 0; //播放的值
					activity.mOnCompletionListener.onCompletion(null); //模拟播放完成
				}
			}
		}
		break;
		case 77895:{ // new player params
			if (msg.obj instanceof VodPlayerParams) {
				activity.mVodPlayerParams = (VodPlayerParams)msg.obj;
				activity.mVodPlayerView.initTitle(activity.mVodPlayerParams);
				// The selected URL changes and the episode list is refreshed only when a URL was
				// already selected and it differs from the new current episode's URL.
				if (activity.mSelectedEpisodeUrl != null && activity.mVodPlayerParams.getCurrentEpisode() != null && !activity.mSelectedEpisodeUrl.equals(activity.mVodPlayerParams.getCurrentEpisode().mUrl)) {
					activity.mSelectedEpisodeUrl = activity.mVodPlayerParams.getCurrentEpisode().mUrl;
					activity.mEpisodeListAdapter.notifyDataSetChanged(); //刷新选集
				}
				// The previous playback is ended and reset before startup so that the new params
				// start from a clean player.
				activity.resetPlayer(); // 播放前结束前一次播放并重置
				activity.startupThroughSourceType(false);
			}
		}
		break;
		case 77897:{ // play next
			activity.playNext();
		}
		break;
		case 77898:{ // error with resource id in arg1
			activity.showToast(msg.arg1);
		}
		break;
		case 77896:{ // sliced failed
			XLLog.d(VodPlayerActivity.TAG, "onSlicedFailed runOnUiThread");
			activity.mVodPlayerView.setBottomBarLock(false, activity.mVodPlayerParams);
			activity.mVodPlayerView.hideCircleLoading();
			activity.showToast(R.string.vod_toast_url_error, Toast.LENGTH_LONG);
		}
		break;
		case 77899:{ // seeking finished
			activity.isSeeking = false;
		}
		break;
		default:
			break;
		}
		return true;
	}
}
