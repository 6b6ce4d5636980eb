package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;

class VodPlayerActivity$15 implements MediaPlayer.OnSeekCompleteListener{
    final VodPlayerActivity activity;

    VodPlayerActivity$15(VodPlayerActivity paramVodPlayerActivity)
    {
      this.activity = paramVodPlayerActivity;
    }

    public void onSeekComplete(MediaPlayer mp)
    {
      XLLog.d(VodPlayerActivity.TAG, "onSeekComplete : mp = " + mp);
      // Auto-hide stays off while the network dialog is shown.
      if (!this.activity.mVodPlayerView.isNetworkDialogShowing()) this.activity.mVodPlayerView.autoHideControlBar(true);
      XLLog.d(VodPlayerActivity.TAG, "onSeekComplete, hideLoading");
      this.activity.mVodPlayerView.hideCircleLoading();
      // Re-enables the main play button, which ignores taps while seeking.
      this.activity.isSeeking = false;
    }
  }
