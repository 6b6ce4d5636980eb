/*
 * Toggles select-all. When every item is already selected, which includes an empty list where both
 * counts are zero, the selection is cleared; otherwise all items are selected.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final CompletedDownloadActivity activity;

    SelectAllClickListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.otherFragment.getAdapter().getSelectedCount() == activity.otherFragment.getAdapter().getCount()) {
            activity.otherFragment.getAdapter().clearSelection();
        } else {
            activity.otherFragment.getAdapter().selectAll();
        }

    }

}
