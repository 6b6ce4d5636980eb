/*
 * Holds one disk partition for display, built from an XZBDeviceDetail, with a size label that is
 * built lazily.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;

public class DiskPartitionInfo {
    private String name;
    private long totalSize;
    private long freeSize;
    private String sizeText;
    private String path;
    private String format;

    /**
     * Copies the name, path, sizes and file-system type. The public constructor leaves format
     * null.
     */
    public static final DiskPartitionInfo from(XZBDeviceDetail xzbDeviceDetail) {
        DiskPartitionInfo info = new DiskPartitionInfo(xzbDeviceDetail.getName(), xzbDeviceDetail.getPath(), xzbDeviceDetail.getTotalSize(), xzbDeviceDetail.getFreeSize());
        info.format = xzbDeviceDetail.getType();
        return info;
    }

    public DiskPartitionInfo(String name, String path, long totalSize, long freeSize) {
        this.name = name;
        this.path = path;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The file system, or null when the box did not name it. */
    public String getFormat() {
        return format;
    }

    public String getSizeText() {
        // Built on the first call and cached. The size fields have no setters here, so the cached
        // label stays valid.
        if (sizeText == null) {
            ConvertUtil.FileSize free = ConvertUtil.convertFileSizeComp(freeSize, 1);
            // The label is total then free, joined by a slash, each formatted by ConvertUtil with
            // argument 1, even though free is computed first.
            sizeText = String.format("%s/%s", ConvertUtil.convertFileSizeComp(totalSize, 1).getDescString(), free.getDescString());
        }
        return sizeText;
    }
}
