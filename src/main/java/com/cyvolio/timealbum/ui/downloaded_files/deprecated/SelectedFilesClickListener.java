/*
 * Passes the current selection to the activity's add-to-directory step only when at least one item
 * is selected; a null or empty selection just shows a nothing-selected toast.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;

class SelectedFilesClickListener implements View.OnClickListener {
    final CompletedDownloadActivity activity;

    SelectedFilesClickListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.otherFragment.getAdapter().selectedItems != null && activity.otherFragment.getAdapter().selectedItems.size() > 0) {

            activity.addSelectedToDir();
        } else {
            activity.showToast("您尚未选择任何文件");
        }
    }

}
