package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

/**
 * @描述: 设备备份文件浏览的视图接口
 */
public interface BackupDevContentView {

    // 通知完成刷新
    void onRefreshComplete();

    // 展示加载到的文件数据
    void setFiles(List<XLFileBase> files);

    // 弹出提示
    void showToast2(String message);

    // 设置加载状态
    void setLoadingState(boolean isIntialLoading);

    // 返回 删除备份文件 的操作结果(是否成功，操作的数据)
    void onDeleteResult(boolean isSuccess, XLRtnResult[] resultList);

    // 返回 转存备份文件 的操作结果(是否成功，操作的数据)
    void onConvertResult(boolean isSuccess, boolean isPrivate, XLRtnResult[] resultList);

    /**
     * FetchDataSuccessAction calls this as the alternative to setFiles, chosen by its isFirstGroup
     * flag. Both receive the same page of files.
     */
    void appendFiles(List<XLFileBase> files);
}
