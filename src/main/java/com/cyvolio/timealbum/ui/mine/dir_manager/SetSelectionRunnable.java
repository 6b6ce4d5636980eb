/*
 * A posted runnable used by ImageViewerListener to select a row in the activity's list, reaching
 * the activity through the listener.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class SetSelectionRunnable implements Runnable {
    final ImageViewerListener listener;
    final int position;

    SetSelectionRunnable(ImageViewerListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        this.listener.activity.listView.setSelection(this.position);
    }
}
