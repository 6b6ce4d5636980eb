/*
 * Closes the player activity when the back control on the first loading view is clicked.
 */
package com.cyvolio.library.vod;

class FirstLoadingBackListener implements VodPlayerFirstLoadingView.FirstLoadingInfoListener
{
  final VodPlayerActivity activity;

  FirstLoadingBackListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onFirstLoadingBackClicked()
  {
    this.activity.finish();
  }
}
