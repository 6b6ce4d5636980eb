/*
 * View side of the device info screen. showPartitions accepts null, which the presenter sends when
 * there is no device or no partition.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * 盒子信息界面视图接口。
 */
public interface DeviceInfoView {
    Context getContext();

    void showPartitions(@Nullable List<DiskPartitionInfo> list);

    void showRebootState(boolean show, String remoteKey);

    void showQrCode(Bitmap bitmap);

    void showDiskState(boolean hasDiskA);

    void setDiskName(String message);
}
