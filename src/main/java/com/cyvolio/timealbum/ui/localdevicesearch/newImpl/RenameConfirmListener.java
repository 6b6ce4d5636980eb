/*
 * Confirm button of the post-link rename dialog. If the edited name equals the prefilled one,
 * pairing finishes at once via onPairComplete. Otherwise it marks the presenter busy and asks the
 * server to rename the device. PairPresenter's FileInfoEvent handler is what clears the busy flag,
 * reports the rename outcome and calls onPairComplete.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;

class RenameConfirmListener implements DialogInterface.OnClickListener {

    final PairPresenter presenter;
    final RenameDeviceExDialog dialog;
    final String oldName;
    final String deviceId;

    /**
     * defaultName is the text the dialog was prefilled with, and name is the device id;
     * showBindSuccessDialog supplies both.
     */
    RenameConfirmListener(PairPresenter pairPresenter, RenameDeviceExDialog renameDeviceExDialog, String defaultName, String name) {
        presenter = pairPresenter;
        dialog = renameDeviceExDialog;
        oldName = defaultName;
        deviceId = name;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();

        // Compares the dialog's current text with the baseline, so retyping the same name counts
        // as unchanged and sends no request.
        if (dialog.getName().equals(oldName)) {
            presenter.onPairComplete();
        } else {

            if (presenter.view != null) {
                // binding is set and the status shown only while a view exists, but the rename
                // request below is sent either way.
                presenter.binding.set(true);

                presenter.view.setStatusText("修改下载宝名称...");
                presenter.view.setProgressVisible(false);
            }
            StatHelperConst.scan_rename_1.onEvent();

            //请求服务器重命名设备
            RequestOfDeviceManager.getInstance().updateDeviceAlias(deviceId,
                                                                   LoginHelper.getInstance().getUserInfo()
                                                                           .getUserId(),
                                                                   dialog.nameEdit.getText().toString());
        }
    }
}
