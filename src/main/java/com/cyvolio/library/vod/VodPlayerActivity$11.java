package com.cyvolio.library.vod;

class VodPlayerActivity$11 implements VodPlayerFirstLoadingView.FirstLoadingInfoListener
{
  final VodPlayerActivity activity;

  VodPlayerActivity$11(VodPlayerActivity paramVodPlayerActivity)
  {
    this.activity = paramVodPlayerActivity;
  }

  /**
   * Back on the first-loading screen closes the activity directly.
   */
  public void onFirstLoadingBackClicked()
  {
    this.activity.finish();
  }
}
