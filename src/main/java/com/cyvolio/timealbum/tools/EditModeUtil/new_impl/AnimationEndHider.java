/*
 * Animator listener that sets the proxy's bottom bar to GONE when an animation ends, so a bar that
 * has slid out takes no layout space; the other callbacks do nothing.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.animation.Animator;
import android.view.View;

class AnimationEndHider implements Animator.AnimatorListener {
  final EditProxyImpl proxy;

  AnimationEndHider(EditProxyImpl proxy) {
    this.proxy = proxy;
  }

  @Override
  public void onAnimationStart(Animator animator) {
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    proxy.bottomBar.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(Animator animator) {
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
  }
}
