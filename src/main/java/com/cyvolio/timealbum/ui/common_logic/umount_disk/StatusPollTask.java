/*
 * Timer task that issues one device-status request per tick. The Timer thread only starts the
 * request, which runs on an IO thread and reports to a fresh StatusPollSubscriber on the main
 * thread.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class StatusPollTask extends TimerTask {
    final UmountDiskPresenterImpl presenter;
    final XLDevice device;

    StatusPollTask(UmountDiskPresenterImpl presenter, XLDevice device) {
        this.presenter = presenter;
        this.device = device;
    }

    @Override
    public void run() {
        device.getDeviceStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StatusPollSubscriber(this));
    }
}
