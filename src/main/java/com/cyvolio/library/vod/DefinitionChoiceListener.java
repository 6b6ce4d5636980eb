/*
 * Handles a definition picked in the chooser window. When the player params hold more than one
 * episode and the pick differs from the current size type, the params switch to the matching
 * episode. The UI is then locked into a loading state, and a RecreateMediaPlayerRunnable is posted
 * to rebuild the player.
 */
package com.cyvolio.library.vod;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.protocol.EpisodeInfo;

class DefinitionChoiceListener implements OnDefinitionChoicedListener
{
  final VodPlayerActivity activity;

  DefinitionChoiceListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onDefinitionChoiced(int sizeType)
  {
    XLLog.d(VodPlayerActivity.TAG, "mOnDefinitionChoiceListener " + sizeType);
    // The chooser is toggled closed before any check, so it closes even when the pick is ignored
    // below.
    this.activity.mVodPlayerView.switchDefinitionChoiceWindow();
    if ((this.activity.mVodPlayerParams != null) && (this.activity.mVodPlayerParams.getEpisodeCount() > 1) && (this.activity.mVodPlayerParams.getCurrentEpisode().mSizeType != sizeType)) {
      EpisodeInfo chooseResource = this.activity.mVodPlayerParams.changeEpisodeBySizeType(sizeType);
      switch (sizeType)
      {
      }
      if (chooseResource != null)
      {
        this.activity.mVodPlayerView.setSelectedDefinition(sizeType);
        this.activity.mVodPlayerView.setBottomBarLock(true, this.activity.mVodPlayerParams);
        this.activity.mVodPlayerView.hideCenterProgressView();
        this.activity.mVodPlayerView.dimissVideoSeekBarThumb();
        this.activity.mVodPlayerView.showCircleLoading(R.string.vod_history_loading);
        this.activity.clearMediaPlayerListeners();
        this.activity.stopUpdateTimerTask();
        // Blocks episode taps and the definition and lock buttons until PlayerPreparedListener
        // clears it.
        this.activity.mIsChangingEpisode = true;
        // Recreate the player for the newly chosen definition
        this.activity.mUIHandler.post(new RecreateMediaPlayerRunnable(this));
      }
    }
  }
}
