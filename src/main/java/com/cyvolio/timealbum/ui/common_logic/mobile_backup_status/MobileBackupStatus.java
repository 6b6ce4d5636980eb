package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

/**
 * Description:手机备份状态
 */
public enum MobileBackupStatus {
    /**
     * 准备数据中
     */
    preparing,
    /**
     * 未知错误
     */
    error,
    /**
     * 开关状态未知
     * 手机备份开关是关闭的
     */
    off,
    /**
     * 手机备份的开关打开
     * 但是没有选择相册
     */
    on_but_no_album_chosen,
    /**
     * 手机备份开关打开，状态是正在备份
     */
    on_backuping,
    /**
     * 手机备份开关打开，且状态为"空闲"(等待更新相册)
     */
    on_idle;
}
