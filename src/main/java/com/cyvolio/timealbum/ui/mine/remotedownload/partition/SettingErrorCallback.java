/*
 * Error subscriber for the save-settings request. It casts the received object to Throwable and
 * reports one fixed retry message to the SetResultCallback, whatever the error was.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;

import rx.functions.Action1;

class SettingErrorCallback  implements Action1 {
    final ChoosePartitionFragment.SetResultCallback callback;
    final PartitionSettingController controller;

    SettingErrorCallback(PartitionSettingController controller, ChoosePartitionFragment.SetResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void call(Object o) {
        // The raw Action1 receives an Object, so the cast relies on the error channel passing a
        // Throwable.
        Throwable t = (Throwable) o;
        onSettingError(t);
    }


    public void onSettingError(Throwable e) {
        callback.onFailure("请求异常，请重试");
    }

}
