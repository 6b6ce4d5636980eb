/*
 * The single polling round held as pollRunnable. It requests the card status from the current
 * device, and the reply goes to sdCardListener, which queues the next round. With no current
 * device no reply arrives, so the chain stops until onResume.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class StartSdPollingRunnable implements Runnable {

    final MineSdStatusFragment fragment;

    StartSdPollingRunnable(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice != null) {
            xlDevice.requestSdCardStatus(fragment.sdCardListener);
        }
    }
}
