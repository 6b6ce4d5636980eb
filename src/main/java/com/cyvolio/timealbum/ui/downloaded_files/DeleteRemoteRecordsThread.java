/*
 * Runs on its own thread after a successful delete. It looks up the current device's id and
 * removes the stored quick-access directories that contain any of the deleted paths.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.List;

class DeleteRemoteRecordsThread extends Thread {
    final DeleteResultCallback owner;
    final List deletedFileNames;

    DeleteRemoteRecordsThread(DeleteResultCallback owner, List deletedFileNames) {
        this.owner = owner;
        this.deletedFileNames = deletedFileNames;
    }

    @Override
    public void run() {
        String deviceId = XZBDeviceManager.getInstance().getCurrentDevice().getDeviceId();
        // toArray with a String array sized to the list returns a String array. Any element in the
        // raw list that is not a String would throw ArrayStoreException here.
        AppPreferences.getInstance().removeQuickAccessDirsContaining(deviceId, (String[]) deletedFileNames.toArray(new String[deletedFileNames.size()]));
        super.run();
    }
}
