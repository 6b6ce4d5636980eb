/*
 * Runnable that, when run, moves the download-directory activity's list selection to the position
 * captured at construction, scrolling that row into view.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class DownloadDirScrollTask implements Runnable {
    final MineDownloadDirActivity motherActivity;
    final int queryDirPosition;

    DownloadDirScrollTask(MineDownloadDirActivity motherActivity, int queryDirPosition) {
        this.motherActivity = motherActivity;
        this.queryDirPosition = queryDirPosition;
    }

    @Override
    public void run() {
        motherActivity.listView.setSelection(queryDirPosition);
    }
}
