package com.cyvolio.timealbum.ui.localdevicesearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;

/**
 * Ends one row's slide-in: the row is shown in full, leaves the pending additions and the
 * RecyclerView hears that its addition is done.
 */
class AddAnimationEndListener extends AnimatorListenerAdapter {
    final DeviceItemAnimator animator;
    final RecyclerView.ViewHolder holder;

    AddAnimationEndListener(DeviceItemAnimator animator, RecyclerView.ViewHolder holder) {
        this.animator = animator;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.itemView.setAlpha(1);
        holder.itemView.setTranslationX(0);
        animator.pendingAdditions.remove(holder);
        animator.dispatchAddFinished(holder);
        if (!animator.isRunning()) {
            animator.dispatchAnimationsFinished();
        }
    }
}
