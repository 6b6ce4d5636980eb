/*
 * Posted 500 ms after a refresh starts, it shows the refresh spinner only if the collection is
 * still loading.
 */
package com.cyvolio.timealbum.ui.video;

class FileCollectionRefreshTask implements Runnable {

    final VideoFileViewActivity activity;

    FileCollectionRefreshTask(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.fileCollection.isLoading()){
            activity.gridView.setRefreshing(true);
        }
    }
}
