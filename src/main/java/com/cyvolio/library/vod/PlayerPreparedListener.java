/*
 * Finishes setup once the player is prepared. It cancels the prepare timeout, clears the
 * episode-change flag, records duration and video size, and restores the saved position from play
 * history. It then unlocks the bottom bar and sends UI message 77893.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{
    final VodPlayerActivity activity;

    PlayerPreparedListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public void onPrepared(MediaPlayer mp)
    {
      XLLog.d(VodPlayerActivity.TAG, "mOnPreparedListener : onPrepared , mp = " + mp);
      this.activity.mUIHandler.removeCallbacks(this.activity.mPrepareTimeoutRunnable);
      this.activity.mIsChangingEpisode = false;
      // The saved position is loaded before the duration is known; the range check below uses the
      // duration stored on the episode.
      this.activity.mCurPlayPos = VodUtil.getInstance().loadPlayHistory(this.activity, this.activity.mVodPlayerParams.getCurrentEpisode());
      if (mp != null)
      {
        this.activity.mVideoDuration = mp.getDuration();
        if (this.activity.mVideoDuration == 0) {
          XLLog.error(VodPlayerActivity.TAG, "mVideoDuration == 0");
        }
      }
      else
      {
        XLLog.error(VodPlayerActivity.TAG, "mp is null in mOnPreparedListener");
      }
      this.activity.mVideoWidth = mp.getVideoWidth();
      this.activity.mVideoHeight = mp.getVideoHeight();
      XLLog.info(VodPlayerActivity.TAG, "mVideoWidth=" + this.activity.mVideoWidth + "  mVideoHeight=" + this.activity.mVideoHeight + " mCurPlayPos=" + this.activity.mCurPlayPos);
      ((MediaPlayerProxy)mp).getAudioTrackList();
      ((MediaPlayerProxy)mp).getSubtitleList();
      // The duration is written onto the current episode for the check below. With a duration of
      // 60000, saved positions under 1000 or at 58000 and above reset to 0, while 30000 is kept.
      this.activity.mVodPlayerParams.getCurrentEpisode().mDuration = this.activity.mVideoDuration;
      // Start from the beginning when the saved position is too close to either end
      if ((this.activity.mCurPlayPos >= this.activity.mVodPlayerParams.getCurrentEpisode().mDuration - 2000) || (this.activity.mCurPlayPos < 1000)) this.activity.mCurPlayPos = 0;
      XLLog.info(VodPlayerActivity.TAG, "mCurPlayPos = " + this.activity.mCurPlayPos);
      // Seeks only for a kept position; a position of 0 plays from the start without a seek.
      if (this.activity.mCurPlayPos > 0) this.activity.seekToPlayer(this.activity.mCurPlayPos);
      this.activity.mVodPlayerView.setBottomBarLock(false, this.activity.mVodPlayerParams);
      this.activity.mUIHandler.sendEmptyMessage(77893);
    }
  }
