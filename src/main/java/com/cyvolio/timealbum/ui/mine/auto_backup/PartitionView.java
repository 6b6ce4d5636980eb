/*
 * Results a partition presenter returns to its screen.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

public interface PartitionView {
    /**
     * ChoosePartitionFragment reads the list only when success is true.
     */
    void onPartitionsLoaded(boolean success, List<XLUSBInfoResponse.Partition> partitions);

    void onSetPartitionResult(boolean success);

    void showToast2(String message);
}
