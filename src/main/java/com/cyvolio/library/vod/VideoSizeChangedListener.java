/*
 * Logs each size change the player reports (the player, width and height) through XLLog under the
 * activity's tag; nothing else is done with the values.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener{
    final VodPlayerActivity activity;

    VideoSizeChangedListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Only logs the new size; layout is not changed here.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
      XLLog.d(VodPlayerActivity.TAG, "onVideoSizeChanged : mp = " + mp + " , width = " + width + " , height = " + height);
    }
  }
