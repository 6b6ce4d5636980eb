/*
 * Turns MediaPlayer info events into loading UI. Buffering start shows the spinner for non-local
 * sources and sets isBuffering. Buffering end hides the spinner and clears the flag. The
 * ready-play percent updates the spinner text. Only the two buffering cases return true.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

class PlayerInfoListener implements MediaPlayer.OnInfoListener{
    final VodPlayerActivity activity;

    PlayerInfoListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
      XLLog.d(VodPlayerActivity.TAG, "onInfo : mp = " + mp + " , what = " + what + " , extra = " + extra + " mPlayerState = ");
      switch (what)
      {
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        XLLog.d(VodPlayerActivity.TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END !");
        // If the network dialog is up when buffering ends, playback is paused instead of resuming
        // the control-bar auto-hide.
        if (this.activity.mVodPlayerView.isNetworkDialogShowing()) this.activity.pausePlayer();
        else {
          this.activity.mVodPlayerView.autoHideControlBar(true);
        }
        XLLog.d(VodPlayerActivity.TAG, "MEDIA_INFO_BUFFERING_END, hideLoading");
        this.activity.mVodPlayerView.hideCircleLoading();
        this.activity.isBuffering = false;
        XLLog.d(VodPlayerActivity.TAG, "loading on MediaPlayer.MEDIA_INFO_BUFFERING_END");
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        XLLog.d(VodPlayerActivity.TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_START !");
        // Local sources never show the buffering spinner, but isBuffering is set either way.
        if (!VodUtil.isLocalSourceType(this.activity.mVodPlayerParams.mVodSourceType))
        {
          XLLog.d(VodPlayerActivity.TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_START, showCircleLoading");
          this.activity.mVodPlayerView.showCircleLoading(R.string.vod_player_notify_loading_text);
        }
        this.activity.isBuffering = true;
        break;
      // The percent is shown as extra + 1, so a reported 0 appears as 1 and 99 as 100.
      case MediaPlayerProxy.MEDIA_INFO_READY_PLAY_PERCENT:
        // Loading progress is shown but not reported as handled
        if (this.activity.mVodPlayerView != null) this.activity.mVodPlayerView.updateCircleLoadingPercent(R.string.vod_player_notify_loading_text, extra + 1);
      default:
        return false;
      }
      return true;
    }
  }
