/*
 * Animation callback for the activity: when the animation ends it sets the activity's animatedView
 * to GONE, so the view no longer takes space in the layout. Start, repeat and cancel do nothing.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.animation.Animator;
import android.view.View;

class MobileDeviceActivityAnimationListener implements Animator.AnimatorListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityAnimationListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  /**
   * An Android Animator also calls onAnimationEnd after a cancel, so a cancelled animation still
   * hides the view.
   */
  public void onAnimationCancel(Animator animator)
  {
  }

  public void onAnimationEnd(Animator animator)
  {
    this.activity.animatedView.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animator animator)
  {
  }

  public void onAnimationStart(Animator animator)
  {
  }
}
