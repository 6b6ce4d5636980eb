package com.cyvolio.timealbum.dev;

/**
 * SD卡信息描述类
 */
public class XLSdCard {
    /**
     * Plain data holder; fields stay zero or null until assigned.
     */
    public int  status;
    public long usedsize;      //已使用多少空间
    public long totalsize;     //总共多少空间
    public String sdbrand;     //SD卡品牌
    public int videoFiles;     //设备SD卡含有多少个视频文件
    public int imageFiles;     //设备SD卡含有多少个图片文件
    public int backupedfiles;  //设备上一次备份文件数目   
    public int totalfiles;     //设备总共多少文件
    public int repeatfiles;
}
