/*
 * Finishes the activity it holds; it takes the activity directly rather than reaching it through a
 * listener.
 */
package com.cyvolio.timealbum.ui.imageviewer;

class FinishRunnable implements Runnable {
    final ImageViewerActivity activity;

    FinishRunnable(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
