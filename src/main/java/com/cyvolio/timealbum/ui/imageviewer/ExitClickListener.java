package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    ExitClickListener(ImageViewerActivity viewerActivity) {
        activity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        // From landscape, switches back to portrait. The activity finishes only after the exit
        // animation ends.
        if (activity.getResources().getConfiguration().orientation == 2) {
            activity.setRequestedOrientation(1);
        }

        activity.playExitAnimation(new FinishActivityRunnable(this));
    }
}
