/*
 * Holds the box's disks, each with its partitions; findPartition picks the partition that holds a
 * path, and that partition can then say whether a file of a given size fits.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of dlna getusbinfo: the disks on the box and their partitions. Sizes are in bytes.
 */
public class XLUSBInfoResponse extends _BaseResponse {

    @Expose
    @SerializedName("rtn")
    public int rtn = -1;

    @Expose
    @SerializedName("disklist")
    public ArrayList<DiskInfo> disklist;

    public static class DiskInfo {
        @Expose
        @SerializedName("brand")
        public String brand;

        @Expose
        @SerializedName("sn")
        public String sn;

        @Expose
        @SerializedName("partitionList")
        public ArrayList<Partition> partitionList;

        /** "extended" for a disk plugged into the box rather than its own. */
        @Expose
        @SerializedName("type")
        public String type;
    }

    public static class Partition {
        @Expose
        @SerializedName("partName")
        public String partName;

        @Expose
        @SerializedName("root")
        public String root;

        /**
         * The key is spelled totleSize in the reply, so the SerializedName must keep that
         * spelling.
         */
        @Expose
        @SerializedName("totleSize")
        public long totleSize;

        @Expose
        @SerializedName("usedSize")
        public long usedSize;

        @Expose
        @SerializedName("key")
        public String key;

        @Expose
        @SerializedName("letter")
        public String letter;

        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("volume")
        public String volume;

        /**
         * Total minus used: totleSize 1000 and usedSize 400 give 600; negative when used exceeds
         * total.
         */
        public long getFreeRoomBytes() {
            return totleSize - usedSize;
        }

        /**
         * A file exactly as large as the free room fits: 600 free and fileSize 600 give true.
         */
        public boolean hasEnoughDiskRoomForFile(long fileSize) {
            return getFreeRoomBytes() >= fileSize;
        }
    }

    /**
     * The partition whose root the path starts with, or null when none holds it.
     */
    public Partition findPartition(String path) {
        if (path == null || disklist == null) {
            return null;
        }
        for (DiskInfo disk : disklist) {
            // Null disks and disks without a partition list are skipped, not treated as a miss.
            if (disk == null || disk.partitionList == null) {
                continue;
            }
            for (Partition partition : disk.partitionList) {
                // A plain string prefix test; the first match in disk order, then partition order,
                // wins.
                if (partition.root != null && path.startsWith(partition.root)) {
                    return partition;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Shows the number of disks, 0 when the list is null, not their contents.
        return "XLUSBInfoResponse{rtn=" + rtn + ", disklist=" + (disklist == null ? 0 : disklist.size()) + "}";
    }
}
