/*
 * Retry handler for the error state: it reloads the task by calling showLoading with the taskId
 * held by the state's activity.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class BtTaskRefreshListener implements View.OnClickListener {
    final BtTaskBrowseActivity.ErrorState errorState;

    BtTaskRefreshListener(BtTaskBrowseActivity.ErrorState errorState) {
        this.errorState = errorState;
    }

    @Override
    public void onClick(View v) {
        errorState.activity.showLoading(errorState.activity.taskId);
    }
}
