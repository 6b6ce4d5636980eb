/*
 * Shows the detail panel for the selected file and leaves select mode, but only when exactly one
 * item is selected; a null selection or a multi-item selection shows a toast instead.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    DetailClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.selectedItems == null || activity.selectedItems.size() != 1) {
            activity.showToast("暂不支持同时查看多文件详情");
        } else {
            activity.showFirstFileInfo();
            activity.exitSelectMode();
        }

    }
}
