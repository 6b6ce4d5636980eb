/*
 * Records the same rename-cancel statistic when the rename dialog is cancelled without its
 * buttons, such as by back. It does not dismiss, because cancelling a dialog already closes it.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RenameCancelDialogListener implements DialogInterface.OnCancelListener {
    final XzbRenamePresenterImpl presenter;

    RenameCancelDialogListener(XzbRenamePresenterImpl renamePresenter) {
        this.presenter = renamePresenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatHelperConst.device_rename_cancel.onEvent();
    }
}
