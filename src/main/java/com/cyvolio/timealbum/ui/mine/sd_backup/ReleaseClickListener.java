/*
 * A click on the release-space row opens the confirmation popup. The status listener makes the row
 * clickable only for status 2.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.view.View;

class ReleaseClickListener implements View.OnClickListener {

    final MineSdStatusFragment fragment;

    ReleaseClickListener(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDeletePopup();
    }
}
