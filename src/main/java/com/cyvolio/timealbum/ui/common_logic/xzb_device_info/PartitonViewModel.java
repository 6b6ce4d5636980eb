/*
 * Display model for one disk partition, built from a device partition record. It keeps the name,
 * file system type and used and total sizes, and formats a size summary for display on first
 * request.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;

public class PartitonViewModel {
    private String mDeviceName;//分区名字
    private String mPartitionType;//分区系统
    private long mUsedSpace;//分区已经使用空间
    private long mTotalSpace;//分区空间大小

    /**
     * Cached "used/total" text. It stays null until getUsedVsTotal first runs.
     */
    private String mUsedVsTotalSpaceDesc;

    public static final PartitonViewModel newInstance(XL9XZBPartition partition) {
        return new PartitonViewModel(partition.getDeviceName(),
                partition.getType(), partition.getUsedSpace(),
                partition.getTotalSpace());
    }

    public PartitonViewModel(String partitionName, String partitionType, long usedSpace, long totalSpace) {
        mDeviceName = partitionName;
        mPartitionType = partitionType;
        mUsedSpace = usedSpace;
        mTotalSpace = totalSpace;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getPartitionType() {
        return mPartitionType;
    }

    /**
     * Builds the text once and caches it, since the sizes never change after construction. Both
     * sizes go through ConvertUtil with the same second argument, 1, and are joined as
     * "used/total".
     */
    public String getUsedVsTotal() {
        if (this.mUsedVsTotalSpaceDesc == null) {
            ConvertUtil.FileSize totalSpaceComp = ConvertUtil.convertFileSizeComp(mTotalSpace, 1);
            this.mUsedVsTotalSpaceDesc = String.format("%s/%s", ConvertUtil.convertFileSizeComp(mUsedSpace, 1).getDescString(), totalSpaceComp.getDescString());
        }
        return this.mUsedVsTotalSpaceDesc;
    }
}
