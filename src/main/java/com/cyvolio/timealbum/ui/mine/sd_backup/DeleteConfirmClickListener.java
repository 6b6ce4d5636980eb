/*
 * Confirm button of the release-space popup: starts the SD cleanup through the fragment unless the
 * last polled card status was 0 (no card inserted), then closes the popup either way.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

    final MineSdStatusFragment.DeleteFilesPopup popup;
    final MineSdStatusFragment fragment;

    DeleteConfirmClickListener(MineSdStatusFragment.DeleteFilesPopup popup, MineSdStatusFragment fragment) {
        this.popup = popup;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.sdStatus != 0) {
            fragment.startRelease();
        }
        popup.dismiss();
    }

}
