/*
 * Posted 500 ms after a refresh starts, it shows the refresh spinner only if the paged loader is
 * still busy.
 */
package com.cyvolio.timealbum.ui.video;

class RealVideoRefreshTask implements Runnable {

    final VideoFileViewActivity activity;

    RealVideoRefreshTask(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.realVideoLoader.isBusy()) {
            activity.gridView.setRefreshing(true);
        }
    }
}
