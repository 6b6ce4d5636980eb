/*
 * Posted by startRelease. It asks the current device to clean the SD card and passes the
 * fragment's sdCardListener for the reply. With no current device nothing is sent, and the row
 * stays disabled until a later status 2 poll enables it.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class ReleaseSdRunnable implements Runnable {

    final MineSdStatusFragment fragment;

    ReleaseSdRunnable(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice != null) {
            xlDevice.requestCleanSdCard(fragment.sdCardListener);
        }
    }
}
