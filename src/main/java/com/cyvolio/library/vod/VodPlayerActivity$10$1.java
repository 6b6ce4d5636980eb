package com.cyvolio.library.vod;

class VodPlayerActivity$10$1
  implements Runnable
{
  final VodPlayerActivity$10 definitionListener;

  VodPlayerActivity$10$1(VodPlayerActivity$10 param10)
  {
    this.definitionListener = param10;
  }

  /**
   * Releases before creating, so only one player exists at a time.
   */
  public void run()
  {
    this.definitionListener.activity.releaseMediaPlayer();
    this.definitionListener.activity.createMediaPlayer();
  }
}
