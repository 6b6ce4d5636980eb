package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.List;

class DeleteFilesThread extends Thread {
    final DeleteResultCallback parent;
    final List paths;

    DeleteFilesThread(DeleteResultCallback parent, List paths) {
        this.parent = parent;
        this.paths = paths;
    }

    @Override
    public void run() {

        // Runs off the UI thread and reads the current device again when it runs, and skips the
        // cleanup if no device is set at that point.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            AppPreferences.getInstance().removeQuickAccessDirsContaining(device.getHardwareVersion(), (String[]) paths.toArray(new String[paths.size()]));
        }

        super.run();
    }

}
