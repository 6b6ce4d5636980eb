/*
 * Handles the rename dialog's cancel button: it closes the dialog and records a rename-cancel
 * statistic event. The stored presenter is never used by the handler.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RenameCancelClickListener implements DialogInterface.OnClickListener {
    final XzbRenamePresenterImpl presenter;

    RenameCancelClickListener(XzbRenamePresenterImpl renamePresenter) {
        this.presenter = renamePresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatHelperConst.device_rename_cancel.onEvent();
    }
}
