/*
 * When a seek finishes, this hides the loading spinner and clears isSeeking, which lets the main
 * play button act again. It resumes control-bar auto-hide unless the network dialog is showing.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener{
    final VodPlayerActivity activity;

    SeekCompleteListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public void onSeekComplete(MediaPlayer mp)
    {
      XLLog.d(VodPlayerActivity.TAG, "onSeekComplete : mp = " + mp);
      if (!this.activity.mVodPlayerView.isNetworkDialogShowing()) this.activity.mVodPlayerView.autoHideControlBar(true);
      XLLog.d(VodPlayerActivity.TAG, "onSeekComplete, hideLoading");
      this.activity.mVodPlayerView.hideCircleLoading();
      this.activity.isSeeking = false;
    }
  }
