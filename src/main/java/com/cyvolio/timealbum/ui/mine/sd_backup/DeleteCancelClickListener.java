/*
 * Cancel button of the release-space confirmation popup: a click only dismisses the popup, so no
 * clean request is sent to the device.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {

    final MineSdStatusFragment.DeleteFilesPopup popup;
    final MineSdStatusFragment fragment;

    DeleteCancelClickListener(MineSdStatusFragment.DeleteFilesPopup popup, MineSdStatusFragment fragment) {
        this.popup = popup;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
