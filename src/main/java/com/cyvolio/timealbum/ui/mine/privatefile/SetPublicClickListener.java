/*
 * Forwards clicks on the edit bar's set-public item to PrivateFileActivity.onSetPublicClick.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;

class SetPublicClickListener implements View.OnClickListener {
    final PrivateFileActivity activity;

    SetPublicClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSetPublicClick();
    }
}
