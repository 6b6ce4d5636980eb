/*
 * At the end of playback, resets the current episode's and the activity's play position to 0,
 * saves play history unless logged out, and stops the player. It then either toasts and sends UI
 * message 77897 when the episode has a next one, or finishes the activity when there is none and
 * the user is not logged out.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.protocol.EpisodeInfo;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener{
    final VodPlayerActivity activity;

    PlayCompletionListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp)
    {
      XLLog.d(VodPlayerActivity.TAG, "OnCompletionListener : onCompletion");
      EpisodeInfo curEpisodeInfo = this.activity.mVodPlayerParams.getCurrentEpisode();
      curEpisodeInfo.mCurPlayPos = 0;
      this.activity.mCurPlayPos = 0;
      if (!this.activity.isLogout) VodUtil.getInstance().savePlayHistory(this.activity, curEpisodeInfo, this.activity.mVodPlayerParams.mVodSourceType);
      this.activity.stopPlayer();
      XLLog.d(VodPlayerActivity.TAG, "curEpisodeInfo.mHaveNext " + curEpisodeInfo.mHaveNext);
      if (curEpisodeInfo.mHaveNext) {
        this.activity.showToast(R.string.vod_toast_play_auto_next_on_completion, Toast.LENGTH_LONG);
        this.activity.mUIHandler.sendEmptyMessage(77897);
      }
      else if (!this.activity.isLogout)
      {
        XLLog.d(VodPlayerActivity.TAG, "OnCompletion isPlaying " + this.activity.isPlaying());
        this.activity.finish();
      }
    }
  }
