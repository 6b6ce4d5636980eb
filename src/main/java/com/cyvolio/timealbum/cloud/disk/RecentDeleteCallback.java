/*
 * Receives the result of removing an entry from the recent list. It clears the loading indicator
 * and, on code 0, schedules a list reload 300 ms later. Other codes produce no message.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.cloud.net.FileOperationCallback;

class RecentDeleteCallback extends FileOperationCallback {
    final DeleteConfirmListener parent;

    RecentDeleteCallback(DeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onRemoveResult(int code, String message) {
        this.parent.actionListener.fragment.activity.dismissLoading();
        if (code == 0) {
            this.parent.actionListener.fragment.uiHandler.postDelayed(new DeleteRemoteRefreshTask(this), 300L);
        }
    }
}
