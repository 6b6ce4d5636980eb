/*
 * Plain holder for two backup directory path strings.
 */
package com.cyvolio.timealbum.dev;

public class XLDevConfig {
    // 备份位置
    public String mobileBackupPath; // 手机备份目录
    public String sdcardBackupPath; // 本地备份目录

}
