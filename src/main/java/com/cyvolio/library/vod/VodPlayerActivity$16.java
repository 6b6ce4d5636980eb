package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;

class VodPlayerActivity$16 implements MediaPlayer.OnVideoSizeChangedListener{
    final VodPlayerActivity activity;

    VodPlayerActivity$16(VodPlayerActivity paramVodPlayerActivity)
    {
      this.activity = paramVodPlayerActivity;
    }

    /**
     * Only logs the new size; layout is not changed here.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
      XLLog.d(VodPlayerActivity.TAG, "onVideoSizeChanged : mp = " + mp + " , width = " + width + " , height = " + height);
    }
  }
