/*
 * Forwards clicks on the edit bar's delete item to the activity, which drops the selected nodes
 * from the list.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final PrivateFileActivity activity;

    DeleteClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteSelected();
    }
}
