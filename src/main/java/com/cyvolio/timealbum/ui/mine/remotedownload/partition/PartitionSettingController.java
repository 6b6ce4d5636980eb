/*
 * Loads the current device's partition list and saves a new default download path for that device.
 * Saving resends the device's cached remote-download settings with only the default path replaced.
 * The request runs on an IO thread, and the outcome arrives on the main thread at
 * SettingLoadCallback or SettingErrorCallback, which forward it to the caller's SetResultCallback.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartitionSettingController {
    private PartitionSettingView view;
    public PartitionSettingController(PartitionSettingView view) {
        this.view = view;
    }

    /**
     * Calls the listener synchronously: with null when no device is current, and otherwise with
     * the device's cached box space list. The current device must be an XL9XZBDevice, or the cast
     * throws ClassCastException.
     */
    public void loadPartitions(final ChoosePartitionFragment.SpaceListener listener) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null){
            listener.onSpacesLoaded(null);
            return;
        }
        XL9XZBDevice xl9XZBDevice = (XL9XZBDevice)currentDevice;
        List<RemoteDownloadBoxSpaceResponse.SpaceEntity> list = xl9XZBDevice.getBoxSpaceList();
        listener.onSpacesLoaded(list);
    }

    /**
     * Fails at once with a message when no device is current, or when no settings response is
     * cached under the device's hardware version. The request is filled from that cached response.
     */
    public void saveSetting(String path, final ChoosePartitionFragment.SetResultCallback callback) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null){
            callback.onFailure("未关联设备");
            return;
        }
        RemoteDownloadSettingReqTask reqTask = new RemoteDownloadSettingReqTask(currentDevice.getDeviceName());
        RemoteDownloadSettingResponse response = RemoteDownloadSettingResponse.cacheInstance.get(currentDevice.getHardwareVersion());
        if (response == null){
            callback.onFailure("请求数据异常，请重试");
            return;
        }
        reqTask.setMaxRunTaskNumber(response.maxRunTaskNumber);
        reqTask.setDownloadSpeedLimit(response.downloadSpeedLimit);
        // Flags cached as integers become booleans; only 1 counts as true, and 0 or any other
        // value sends false.
        reqTask.setAutoDlSubtitle(response.autoDlSubtitle == 1);
        reqTask.setAutoOpenLixian(response.autoOpenLixian == 1);
        reqTask.setAutoOpenVip(response.autoOpenVip == 1);
        reqTask.setSlEndTime(response.slEndTime);
        reqTask.setSlStartTime(response.slStartTime);
        reqTask.setSyncRange(response.syncRange);
        reqTask.setUploadSpeedLimit(response.uploadSpeedLimit);
        // Only the default path comes from the argument; every other field repeats the cached
        // values.
        reqTask.setDefaultPath(path);
        // Work runs on Schedulers.io() and both callbacks run on the Android main thread, so they
        // may touch views.
        reqTask.toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SettingLoadCallback(this,callback,currentDevice),new SettingErrorCallback(this,callback));
    }


}
