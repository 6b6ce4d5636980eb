/*
 * A posted runnable that tells the activity's list view that a focusable view is available within
 * it.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class MoveToFocusRunnable implements Runnable {
    final FileMoveToActivity activity;

    MoveToFocusRunnable(FileMoveToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listView.focusableViewAvailable(this.activity.listView);
    }
}
