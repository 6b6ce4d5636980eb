/*
 * Combiner for load()'s zipped requests. It stores the config response in the presenter after
 * merging the locally saved custom config for the device's hardware version, and stores the
 * device-list response. It returns true, which ZipSuccessAction ignores in favour of the stored
 * fields. Because these fields are written before the combined value is emitted, they are in place
 * when the success action reads them on the main thread.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;

import rx.functions.Func2;

 class InitZipFunc implements Func2 {
    final BackupDevListPresenterImpl presenter;
    final XLDevice device;

    InitZipFunc(BackupDevListPresenterImpl presenter, XLDevice currentDev) {
        this.presenter = presenter;
        device = currentDev;
    }

    public Object combineResults(DevGetBackupDevsResponse devGetBackupDevsResponse,
                                 DevObtainConfigResponse devObtainConfigResponse) {

        XLLog.d(BackupDevListPresenterImpl.TAG, "initData , zip success");
        presenter.devConfig = devObtainConfigResponse;
        // Local custom settings are applied before anything else reads the config.
        presenter.devConfig.readCustomConfigFromLocal(device.getHardwareVersion());
        presenter.devResponse = devGetBackupDevsResponse;



        return true;

    }

    @Override
    public Object call(Object response, Object config) {
        return combineResults(
                (DevGetBackupDevsResponse) response,
                (DevObtainConfigResponse) config);
    }
}
