/*
 * View contract for choosing a partition: it reports whether setting the partition succeeded,
 * receives fetched USB partition info with a success flag, and shows toasts.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

public interface BackupChoosePartitionView {

    void onSetPartitionResult(boolean success);


    void onGetPartitionInfo(boolean success, List<XLUSBInfoResponse.Partition> partitionList);

    void toast(String msg);
}
