package com.cyvolio.timealbum.ui.backup.backup_dev_content;

/**
 * @描述: 操作备份文件的接口
 */
public interface BackupFileOperationView {
    // 从头请求第一组文件
    void fetchFirstGroup();

    // 请求转存文件
    void setFileAttr(boolean isPrivate, long[] ids);

    // 请求删除文件
    void deleteFiles(long[] ids);

    // 请求下一组文件
    void fetchNextGroup();

    // 解除视图并取消未完成的请求
    void onDestroy();
}
