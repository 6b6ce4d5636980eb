/*
 * Receives one device-status reply per poll and decides whether the disk ejection is finished,
 * ending polling through the presenter's timer. Failed or unfinished polls raise the presenter's
 * shared pollCount.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;

import rx.Subscriber;

class StatusPollSubscriber extends Subscriber<DeviceStatus> {
    final StatusPollTask task;

    StatusPollSubscriber(StatusPollTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted() {
        XLLog.d("UmountDiskPresenterImpl", "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        XLLog.d("UmountDiskPresenterImpl", "onError:" + e);
        // after more than 8 failed polls the ejection is taken as done
        if (task.presenter.pollCount > 8) {
            task.presenter.onUmountSuccess();
            task.presenter.pollTimer.cancel();
        }
        // Shared with handleStatus, so errors and unfinished replies count together; starting from
        // 0, the tenth such poll (count 9) is the first one above 8.
        task.presenter.pollCount++;
    }

    @Override
    public void onNext(DeviceStatus deviceStatus) {
        handleStatus(deviceStatus);
    }

    public void handleStatus(DeviceStatus status) {
        // Counts as done only when the status call succeeded and isUnmounted returns false for it.
        boolean sucess = status.success() && !task.presenter.isUnmounted(status);
        XLLog.d("UmountDiskPresenterImpl", "DeviceStatus:" + status + ", success umount:" + sucess);
        if (sucess) {
            task.presenter.onUmountSuccess();
            task.presenter.pollTimer.cancel();
        } else {
            task.presenter.pollCount++;
        }

    }
}
