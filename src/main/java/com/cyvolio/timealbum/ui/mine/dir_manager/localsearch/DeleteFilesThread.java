package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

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
        // The list must hold only Strings, or toArray throws ArrayStoreException.
        String[] arr = (String[]) this.list.toArray(new String[this.list.size()]);
        // Needs a current device, because its hardware version keys the quick-access entries.
        AppPreferences.getInstance().removeQuickAccessDirsContaining(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(), arr);
        super.run();
    }
    }
