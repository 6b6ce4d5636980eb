/*
 * Cancel button handler for the delete confirmation dialog. It closes the dialog and records a
 * statistics event for the cancelled deletion, without calling the presenter.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DeletePresenterImpl presenter;

    CancelClickListener(DeletePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatHelperConst.device_delete_cancel.onEvent();
    }
}
