/*
 * Holds a drive's brand and its partitions, each with a root, a total size and a used size.
 */
package com.cyvolio.timealbum.dev;

/**
 * 设备连接的硬盘的信息描述对象
 */
public class XLUSBInfo {

    public static class Partition {
        public String root;
        public long   totleSize;
        public long   usedSize;
    }
    
    public String brand;
    public Partition[] partition;
}
