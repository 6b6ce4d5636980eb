/*
 * Logs any player error with its what and extra codes and sends UI message 77894. It returns true,
 * marking the error as handled, so MediaPlayer does not also call the completion listener.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;

class PlayerErrorListener implements MediaPlayer.OnErrorListener{
    final VodPlayerActivity activity;

    PlayerErrorListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public boolean onError(MediaPlayer mp, int errType, int errCode)
    {
      XLLog.d(VodPlayerActivity.TAG, "mOnErrorListener : onError , what = " + errType + " , extra = " + errCode);
      this.activity.mUIHandler.sendEmptyMessage(77894);
      return true;
    }
  }
