/*
 * Click handler for the accepting answer of the save prompt. It saves the edited config for the
 * current device, posts it on EventBus and passes it to the backup service, finishing the activity
 * afterwards when asked to.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.content.DialogInterface;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import de.greenrobot.event.EventBus;

class BackupSettingSaveListener implements DialogInterface.OnClickListener {

    final BackupSettingActivityNew settingActivity;
    final XLDevConfig config;
    final boolean finishAfterSave;

    BackupSettingSaveListener(BackupSettingActivityNew backupSettingActivityNew, XLDevConfig config, boolean finishAfterSave) {
        settingActivity = backupSettingActivityNew;
        this.config = config;
        this.finishAfterSave = finishAfterSave;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        StatHelperConst.photo_exit_save_hint_yes.onEvent();
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no connected device nothing is saved, and the activity stays open even when
        // finishAfterSave is true.
        if (curDev == null) {
            settingActivity.showToast("未连接任何设备");
        } else {
            settingActivity.showToast("保存成功");
            // The config is saved locally under the device's hardware version, then the same
            // object is posted on the default EventBus.
            config.saveCustomConfigToLocal(curDev.getHardwareVersion());
            EventBus.getDefault().post(config);

            // The main fragment is told about the save only when the screen stays open.
            if (!finishAfterSave) {
                settingActivity.mainFragment.onSaveSuccess();
            }

            // 发送一个通知到备份服务中，通知更新配置
            if (!AutoBackupClient.getInstance().isBackupServiceRunning()) {//如果服务未运行
                // connect() is started when the service is not running; notifyConfigChanged below
                // is called either way.
                AutoBackupClient.getInstance().connect();
            }

            XLLog.d(settingActivity.TAG, "onDestroy,  and mIsConfigChanged, --> to notify backup service");
            AutoBackupClient.getInstance().notifyConfigChanged(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(), config);

            // Finishing comes last, so the activity closes only after the service has been
            // notified.
            if (finishAfterSave) {
                settingActivity.finish();
            }
        }
    }
}
