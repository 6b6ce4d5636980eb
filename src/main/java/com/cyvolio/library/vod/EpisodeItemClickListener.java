/*
 * Handles a tap on the episode list. If no episode change is in progress and the resource at the
 * tapped position has a different URL from the current episode, it locks the bottom bar, shows the
 * loading spinner, flags the change, hides the list and pauses the player.
 */
package com.cyvolio.library.vod;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.vod.protocol.EpisodeInfo;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener
{
  final VodPlayerActivity activity;

  EpisodeItemClickListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps are ignored while mIsChangingEpisode is set, so a second switch cannot start before
    // PlayerPreparedListener clears the flag.
    if ((!this.activity.mIsChangingEpisode) && (this.activity.mVodPlayerParams != null))
    {
      EpisodeInfo curEpisodeInfo = this.activity.mVodPlayerParams.getCurrentEpisode();
      if ((curEpisodeInfo != null) && (curEpisodeInfo.getResourceDataList() != null))
      {
        EpisodeInfo.SingleResourceData newResource = this.activity.getEpisodeResource(position);
        // Tapping the episode whose URL is already playing does nothing.
        if ((newResource != null) && (!newResource.mUrl.equals(curEpisodeInfo.mUrl)))
        {
          this.activity.mVodPlayerView.setBottomBarLock(true, this.activity.mVodPlayerParams);
          this.activity.mVodPlayerView.hideCenterProgressView();
          this.activity.mVodPlayerView.dimissVideoSeekBarThumb();
          this.activity.mVodPlayerView.showCircleLoading(R.string.vod_history_loading);
          this.activity.mIsChangingEpisode = true;
          this.activity.mVodPlayerView.hideEpisodeList();
          this.activity.pausePlayer();
        }
      }
    }
  }
}
