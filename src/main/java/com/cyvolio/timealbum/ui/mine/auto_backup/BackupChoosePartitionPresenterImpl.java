/*
 * Presenter for the partition picker; it reads partitions known to XZBDeviceManager and saves the
 * chosen one on the device. loadPartitions converts each XZBDeviceDetail for the current device's
 * hardware version into an XLUSBInfoResponse.Partition and passes the list to the view, or reports
 * false with null when there are none. savePartition writes the chosen root under MobileBackupKey
 * and keeps the Rx subscription so that release can cancel it. Both require the current device to
 * be in local-only mode and otherwise show an offline toast. release clears the view, so neither
 * method may run after it.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackupChoosePartitionPresenterImpl implements PartitionPresenter {

    static final String TAG = BackupChoosePartitionPresenterImpl.class.getSimpleName();
    PartitionView view;
    /**
     * Holds only the latest save request; a second save overwrites it, leaving only that one
     * cancellable by release.
     */
    private Subscription subscription;


    public BackupChoosePartitionPresenterImpl(PartitionView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // Unsubscribing before clearing the view stops the save result actions from being
        // delivered afterwards.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        view = null;
    }

    @Override
    public void loadPartitions() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && currentDevice.isLocalOnlyMode()) {
            List<XLUSBInfoResponse.Partition> partitions = new ArrayList<>();
            // Partitions are looked up by the device's hardware version; the lookup is
            // synchronous, so the view gets its answer within this call.
            List<XZBDeviceDetail> partitionsByXzbId = XZBDeviceManager.getInstance().getPartitionsByXzbId(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion());
            // A null or empty lookup both report failure with a null list, for example for a
            // device with no partitions recorded.
            if (partitionsByXzbId == null || partitionsByXzbId.size() == 0) {
                view.onPartitionsLoaded(false, null);
                return;
            }
            for (XZBDeviceDetail detail : partitionsByXzbId) {
                partitions.add(toPartition(detail));
            }
            view.onPartitionsLoaded(true, partitions);
        } else {
            view.showToast2("设备离线，未能发起请求");
        }
    }
    private XLUSBInfoResponse.Partition toPartition(XZBDeviceDetail detail) {
        XLUSBInfoResponse.Partition partition = new XLUSBInfoResponse.Partition();
        // The device id becomes the partition root, which is the field the adapter compares with
        // selectedRoot.
        partition.root = detail.getDeviceId();
        partition.partName = detail.getPartitionName();
        partition.usedSize = detail.getUsedSize();
        partition.totleSize = detail.getTotalSize();
        return partition;
    }
    @Override
    public void savePartition(String root, String name) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && device.isLocalOnlyMode()) {
            // In RxJava, where subscribeOn sits in the chain does not matter, so the request runs
            // on io and its results arrive on the main thread.
            subscription = device.setKeyValue(XLDevConfig.MobileBackupKey, root)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SetPartitionResponseAction(this),
                            new SetPartitionErrorAction(this));
        } else {
            view.showToast2("设备离线，未能发起请求");
        }
    }

}
