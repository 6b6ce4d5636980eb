/*
 * Routes each control click by view id to the activity and player view. Most branches keep the
 * control bar auto-hiding. The definition, lock and episode-parent buttons are ignored while
 * mIsChangingEpisode is set.
 */
package com.cyvolio.library.vod;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class PlayerButtonClickListener implements View.OnClickListener{
    final VodPlayerActivity activity;

    PlayerButtonClickListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view) {
      if (view.getId() == R.id.vod_player_btn_main)
      {
        XLLog.d(VodPlayerActivity.TAG, "onClick vod_player_btn_main");
        this.activity.mVodPlayerView.autoHideControlBar(true);
        this.activity.mVodPlayerView.hideEpisodeList();
        // The main button picks one action: nothing while seeking, a retry when the view is locked
        // on a play error, otherwise pause when playing or start when not.
        if (this.activity.isSeeking)
          XLLog.d(VodPlayerActivity.TAG, "onClick isSeeking true");
        else if (this.activity.mVodPlayerView.getLockState() == VodPlayerView.ViewLockState.Locking_PlayError)
          this.activity.playRetry();
        else if (this.activity.isPlaying())
          this.activity.pausePlayer();
        else
          this.activity.startPlayer("mOnBtnClickListener");
      }
      else if (view.getId() == R.id.vod_player_btn_definition_choice) {
        if (!this.activity.mIsChangingEpisode) {
          // Sets mPlayCMD to Play_Prepare_Start before the chooser opens, since
          // DefinitionChoiceListener may then rebuild the player.
          this.activity.mPlayCMD = VodPlayerActivity.MediaPlayerPlayCMD.Play_Prepare_Start;
          // Auto-hide is switched off and back on around the toggle, the same pattern the lock
          // button uses.
          this.activity.mVodPlayerView.autoHideControlBar(false);
          this.activity.mVodPlayerView.switchDefinitionChoiceWindow();
          this.activity.mVodPlayerView.autoHideControlBar(true);
        }
      }
      else if (view.getId() == R.id.vod_player_btn_back)
        this.activity.finish();
      else if (view.getId() == R.id.vod_player_btn_forward) {
        XLLog.d(VodPlayerActivity.TAG, "next btn clicked");
        this.activity.mVodPlayerView.autoHideControlBar(true);
        this.activity.mVodPlayerView.hideEpisodeList();
        // Next pauses before playNext, while the rewind branch calls playPre without pausing.
        this.activity.pausePlayer();
        this.activity.playNext();
      }
      else if (view.getId() == R.id.vod_player_btn_rewind)
      {
        XLLog.d(VodPlayerActivity.TAG, "prev btn clicked");
        this.activity.mVodPlayerView.autoHideControlBar(true);
        this.activity.mVodPlayerView.hideEpisodeList();
        this.activity.playPre();
      }
      else if (view.getId() == R.id.vod_player_btn_size)
      {
        this.activity.changeVideoScreenSize();
      }
      else if (view.getId() == R.id.vod_player_btn_lock) {
        if (!this.activity.mIsChangingEpisode) {
          this.activity.mVodPlayerView.autoHideControlBar(false);
          this.activity.mVodPlayerView.switchScreenLock(this.activity.mVodPlayerParams);
          this.activity.mVodPlayerView.autoHideControlBar(true);
        }
      }
      else if (view.getId() == R.id.vod_player_btn_choose_episode) {
        // The episode list opens only when the adapter has items and the control bar is visible.
        if ((this.activity.mEpisodeListAdapter != null) && (this.activity.mEpisodeListAdapter.getCount() > 0))
          if (this.activity.mVodPlayerView.isControlBarVisible()) {
            this.activity.mVodPlayerView.switchEpisodeList();
          }
      }
      else if ((view.getId() == R.id.vod_player_btn_choose_episode_parent) && (!this.activity.mIsChangingEpisode))
      {
        // The parent area delegates to performChooseEpisodeClick on the view, but only while no
        // episode change is running.
        this.activity.mVodPlayerView.performChooseEpisodeClick();
      }
    }
}
