package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Action1;

/**
 * Update info arrived for a start with a given config: it is kept for startUploading and the
 * config is applied.
 */
class VersionInfoAction implements Action1<DevUpdateInfoResponse> {
    final XLAutoBackupPerDeviceImplNew manager;
    private final XLDevConfig config;

    VersionInfoAction(XLAutoBackupPerDeviceImplNew manager, XLDevConfig config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void call(DevUpdateInfoResponse versionInfo) {
        manager.versionInfo = versionInfo;
        manager.applyConfig(config);
    }
}
