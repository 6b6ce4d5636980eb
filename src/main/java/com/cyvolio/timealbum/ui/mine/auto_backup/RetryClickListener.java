/*
 * Retry button handler that asks the backup service to retry backup for the current device's
 * hardware version.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;

class RetryClickListener implements View.OnClickListener {
    final BackupSettingMainFragment mainFragment;

    RetryClickListener(BackupSettingMainFragment backupSettingMainFragment) {
        mainFragment = backupSettingMainFragment;
    }

    @Override
    public void onClick(View view) {
        // Any exception, including one from a null current device or a failing service call, ends
        // in a short toast instead of a crash.
        try {
            AutoBackupClient.getInstance().getService().retryBackup(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion());
        } catch (Exception e) {
            Toast.makeText(mainFragment.getActivity(), "重试失败", Toast.LENGTH_SHORT).show();
        }
    }
}
