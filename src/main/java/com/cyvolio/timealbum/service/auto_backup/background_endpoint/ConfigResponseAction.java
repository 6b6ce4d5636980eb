/*
 * Handles the merged config on the main thread. A nonzero rtn becomes an error with cause 3,
 * leaving status -2 so start may run again. An rtn of 0 hands the config to applyConfig, which
 * stops any running backup before using it.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

import rx.functions.Action1;

class ConfigResponseAction implements Action1<Object> {

    final XLAutoBackupPerDeviceImplNew manager;

    ConfigResponseAction(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object result) {
        Object resp = result;
        // The cast holds because ConfigMergeFunc returns the DevObtainConfigResponse it was given.
        DevObtainConfigResponse configResp = (DevObtainConfigResponse) resp;

        if (configResp.rtn != 0) {
            XLLog.info("TAG_NEW_BACKUP_2", "obtainDeviceConfigRx ， configResp.rtn != 0");
            manager.publishError(new UploadErrorCause(3,
                    "获取备份配置出错，请检查网络,8"));
        } else {
            XLLog.info("TAG_NEW_BACKUP_2", "obtainDeviceConfigRx 成功");
            manager.applyConfig(configResp);
        }
    }
}
