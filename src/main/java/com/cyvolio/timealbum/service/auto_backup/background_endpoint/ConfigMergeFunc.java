/*
 * Combines the two results of the zipped fetch in start. It records the update info on the
 * per-device manager, overlays the locally saved custom config for the device's hardware version
 * onto the fetched config, and returns that config so it continues on to ConfigResponseAction.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Func2;

class ConfigMergeFunc implements Func2 {
    final XLAutoBackupPerDeviceImplNew manager;

    ConfigMergeFunc(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public Object call(Object obj1, Object obj2) {
        return mergeConfig((DevObtainConfigResponse) obj1, (DevUpdateInfoResponse) obj2);
    }

    public Object mergeConfig(DevObtainConfigResponse remoteConfig, DevUpdateInfoResponse versionInfo) {
        manager.versionInfo = versionInfo;
        remoteConfig.readCustomConfigFromLocal(manager.device.getHardwareVersion());
        return remoteConfig;
    }
}
