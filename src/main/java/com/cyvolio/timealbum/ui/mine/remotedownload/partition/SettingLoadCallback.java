/*
 * Success subscriber for the save-settings request. It casts the emitted value to
 * RemoteDownloadSettingResponse, reports that response's default path to the SetResultCallback,
 * and then has RemoteDownloadManger reload settings for the device the request was made for.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import rx.functions.Action1;

class SettingLoadCallback implements Action1 {
    final ChoosePartitionFragment.SetResultCallback callback;
    final PartitionSettingController controller;
    final XLDevice device;

    SettingLoadCallback(PartitionSettingController controller, ChoosePartitionFragment.SetResultCallback callback, XLDevice device) {
        this.controller = controller;
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void call(Object o) {
        RemoteDownloadSettingResponse response = (RemoteDownloadSettingResponse) o;
        onSettingLoaded(response);
    }

    public void onSettingLoaded(RemoteDownloadSettingResponse response){
        // The caller is notified before the reload is started. It receives the default path the
        // response returned, not the argument that was sent.
        callback.onSuccess(response.defaultPath);
        RemoteDownloadManger.getInstance().loadSettings(device.getPid());
    }

}
