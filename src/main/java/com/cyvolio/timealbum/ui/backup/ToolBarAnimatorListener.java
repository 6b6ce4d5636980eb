/*
 * Finishes a toolbar hide by removing the toolbar from the bottom layout, clearing the activity's
 * toolBar field and resetting toolBarHiding. This lets the next selection build a new toolbar and
 * keeps later hides from being blocked.
 */
package com.cyvolio.timealbum.ui.backup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ToolBarAnimatorListener extends AnimatorListenerAdapter
{

    final BackupAndAlbumActivity activity;

    @Override
    public void onAnimationCancel(Animator animation)
    {
        activity.bottomLayout.removeView(activity.toolBar);
        activity.toolBar = null;
        activity.toolBarHiding = false;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        activity.bottomLayout.removeView(activity.toolBar);
        activity.toolBar = null;
        activity.toolBarHiding = false;

    }

    ToolBarAnimatorListener(BackupAndAlbumActivity hostActivity)
    {
        super();
        activity = hostActivity;
    }
}
