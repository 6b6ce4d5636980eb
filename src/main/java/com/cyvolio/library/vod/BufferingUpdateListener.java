/*
 * Receives the player's buffering progress and shows it on the secondary bar of the activity's
 * player view. It converts the percentage to milliseconds of the media's duration.
 */
package com.cyvolio.library.vod;

import android.media.MediaPlayer;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener{
    final VodPlayerActivity activity;

    BufferingUpdateListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Turns the buffered percentage into a position for the secondary progress bar.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
      XLLog.d(VodPlayerActivity.TAG, "onBufferingUpdate : mp = " + mp + " percent=" + percent);
      // Errors from the player, such as getDuration called in a state that does not allow it, are
      // logged, and the bar keeps its last value.
      if (mp != null) {
        try {
          // Divides before multiplying: 123456 ms at 50% gives 1234 * 50 = 61700.
          int percentDuration = mp.getDuration() / 100 * percent;
          this.activity.mVodPlayerView.updateSecondProgress(percentDuration);
        }
        catch (Exception e) {
          XLLog.d(VodPlayerActivity.TAG, "onBufferingUpdate error " + e.getMessage());
          // Logs the proxy's state to show which player state rejected the call.
          XLLog.d(VodPlayerActivity.TAG, "MPState " + ((MediaPlayerProxy)mp).getState());
          e.printStackTrace();
        }
      }
    }
  }
