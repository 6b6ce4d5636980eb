/*
 * Turns the device's reply to a partition save into a result for the view.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;

import rx.functions.Action1;

class SetPartitionResponseAction implements Action1<DevSetKeyValueResponse> {

    final BackupChoosePartitionPresenterImpl partitionPresenter;

    SetPartitionResponseAction(BackupChoosePartitionPresenterImpl backupChoosePartitionPresenterImpl) {
        partitionPresenter = backupChoosePartitionPresenterImpl;
    }

    @Override
    public void call(DevSetKeyValueResponse response) {
        handleSetResponse(response);
    }

    public void handleSetResponse(DevSetKeyValueResponse response) {
        // A non-zero code counts as failure: code 2, for example, shows the error text ending in
        // ":2" and reports false. Zero reports true, and ChoosePartitionFragment then tells its
        // listener and shows the success dialog.
        if (response.getRtn() != 0) {
            String errorMsg = "网络请求错误:" + response.getRtn();
            partitionPresenter.view.showToast2(errorMsg);
            partitionPresenter.view.onSetPartitionResult(false);
        } else {
            partitionPresenter.view.onSetPartitionResult(true);
        }
    }
}
