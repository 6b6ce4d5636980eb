/*
 * The result callback for saving the download path, which only shows a success toast or a toast
 * asking the user to retry.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;

class PartitionCallback implements ChoosePartitionFragment.SetResultCallback {
    final MineDownloadDirActivity activity;

    PartitionCallback(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String fullPath) {
        ToastUtil.getInstance().show2("保存下载路径成功！");
    }

    @Override
    public void onFailure(String code) {
        ToastUtil.getInstance().show2("保存下载路径失败，请重试！");
    }
}
