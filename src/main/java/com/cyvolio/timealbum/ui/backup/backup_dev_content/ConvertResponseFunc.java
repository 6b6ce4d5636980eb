/*
 * Rx mapping step that converts a backup-file response's entries into XLFile objects for the
 * current device, but only when its rtn code is 0. The same response object is returned in both
 * cases, so later steps still check rtn themselves.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;

import rx.functions.Func1;

/**
 * @描述: 将获取到的备份文件结果转换为XLFile类型的集合
 */
class ConvertResponseFunc implements Func1 {

    final BackupDevContentPresenterImpl presenter;

    ConvertResponseFunc(BackupDevContentPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        // The cast assumes the stream carries DevGetBackupFilesResponse; any other type throws
        // ClassCastException.
        return convertToXLFiles((DevGetBackupFilesResponse)o);
    }

    public DevGetBackupFilesResponse convertToXLFiles(DevGetBackupFilesResponse response){
        XLLog.d(presenter.TAG, "到这了 1");
        if (response.getRtn() == 0) {
            response.convertToXLFile(XZBDeviceManager.getInstance().getCurrentDevice());
        }
        return response;
    }
}
