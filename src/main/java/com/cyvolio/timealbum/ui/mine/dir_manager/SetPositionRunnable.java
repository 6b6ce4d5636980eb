/*
 * A posted runnable that moves the activity's list selection to a stored position; the Integer is
 * unboxed, so it must not be null.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class SetPositionRunnable implements Runnable {
    final MineDownloadDirActivity activity;
    final Integer position;

    SetPositionRunnable(MineDownloadDirActivity activity, Integer position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        this.activity.listView.setSelection(this.position);
    }
}
