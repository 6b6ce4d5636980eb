/*
 * Handles the exit button. In landscape it first requests portrait, then plays the exit animation,
 * which finishes the activity once it completes.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    ExitClickListener(ImageViewerActivity viewerActivity) {
        activity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity.playExitAnimation(new FinishActivityRunnable(this));
    }
}
