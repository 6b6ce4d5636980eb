/*
 * A RecyclerView item animator that queues added and removed holders in two lists and handles them
 * together in runPendingAnimations. An add hides the row at once. When pending animations run, the
 * row slides in from one full width to the left while fading to opaque over 200 ms, and its holder
 * is handed to AddAnimationEndListener. Removals are reported finished at once with no animation.
 * isRunning reports whether either list still holds holders.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates only additions: each new row slides in from the left while fading in. Removals, moves
 * and changes are not animated; a removed row is let go as soon as the pending animations run.
 */
public class DeviceItemAnimator extends SimpleItemAnimator {
    List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Always returns true, since ArrayList.add does, and that tells RecyclerView to call
     * runPendingAnimations later.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        return this.pendingRemovals.add(holder);
    }

    @Override
    public void runPendingAnimations() {
        if(!this.pendingAdditions.isEmpty()){
            for(final RecyclerView.ViewHolder holder: this.pendingAdditions){
                final View view = holder.itemView;
                // The start offset is the negative measured width, so a 1080 px row starts at
                // translationX -1080 and ends at 0.
                final ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0);
                // Starts from the current alpha, which animateAdd set to 0, so the row fades from
                // invisible to opaque.
                final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1);
                final AnimatorSet set = new AnimatorSet();
                set.playTogether(translateAnimation, alphaAnimation);
                set.setTarget(view);
                set.setDuration(200);
                set.addListener(new AddAnimationEndListener(this, holder));

                set.start();

            }
        }
        if(!pendingRemovals.isEmpty()){
            for(final RecyclerView.ViewHolder holder: this.pendingRemovals){
                dispatchRemoveFinished(holder);
            }
            this.pendingRemovals.clear();
            // All animations are reported finished only when the pending additions list is also
            // empty.
            if(!isRunning()){
                dispatchAnimationsFinished();
            }
        }


    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        return !this.pendingAdditions.isEmpty() || !this.pendingRemovals.isEmpty();
    }
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        this.endAnimation(viewHolder);
        // Hidden at once so the new row does not show in its final place before
        // runPendingAnimations fades it in.
        viewHolder.itemView.setAlpha(0);
        return this.pendingAdditions.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        // Returning false means nothing is queued, so the move is applied at once without
        // animation and reported finished here.
        dispatchMoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

}
