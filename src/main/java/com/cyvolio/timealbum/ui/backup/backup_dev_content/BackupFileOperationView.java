package com.cyvolio.timealbum.ui.backup.backup_dev_content;

/**
 * @描述: 操作备份文件的接口
 */
public interface BackupFileOperationView {
    // 弹出删除对话框，提示用户是否确认删除
    void showDeleteDialog();

    // 请求转存文件
    void onAttrChanged(boolean isPrivate, long[] ids);

    // 请求删除文件
    void deleteFiles(long[] ids);

    // 选择全部文件
    void selectAll();

    // 取消编辑状态
    void cancelEdit();
}
