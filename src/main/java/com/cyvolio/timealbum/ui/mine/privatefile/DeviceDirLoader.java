/*
 * Starts directory listings on the current device. Each submitted path is queried with a
 * DirListCallback that carries the entered name. The returned request id is kept so that only the
 * newest reply reaches the presenter. With no device, or an offline one, an error goes to the
 * presenter instead.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * Load directory partition information for specific dir
 *
 */
public class DeviceDirLoader implements PartitionEditListener {

    PrivateFilePresenter presenter;
    private XLDevice device;
    /**
     * Overwritten by every query. For example, if A is submitted with id 5 and then B with id 6,
     * A's reply carries 5, which does not equal 6, so it is dropped.
     */
    long requestId = 0;

    public DeviceDirLoader(PrivateFilePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * submit the partition
     * @param partition 存储的目录全路径
     * @param targetPartition 进入的目录名
     */
    @Override
    public void onPartitionSubmitted(String partition, String targetPartition) {
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && !device.isOffline()) {
            // 查询指定的文件目录
            requestId = device.queryDirChildren(partition, 0L, 0,
                    new DirListCallback(this, targetPartition));
        } else {
            presenter.reportError("当前手机未连接设备");
        }
    }
}
