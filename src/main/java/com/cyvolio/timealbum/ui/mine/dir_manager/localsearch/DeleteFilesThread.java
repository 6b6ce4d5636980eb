/*
 * Background thread that takes a list of paths and removes, from the app preferences, the current
 * device's quick-access directories that contain any of those paths.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.List;

class DeleteFilesThread extends Thread {
    final LocalSearchActivity activity;
    final List list;

    DeleteFilesThread(LocalSearchActivity activity, List list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // The list must hold only Strings; any other element type makes toArray throw
        // ArrayStoreException.
        String[] arr = (String[]) this.list.toArray(new String[this.list.size()]);
        // The current device's hardware version keys the quick-access entries; with no current
        // device the cleanup is skipped.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            AppPreferences.getInstance().removeQuickAccessDirsContaining(device.getHardwareVersion(), arr);
        }
        super.run();
    }
    }
