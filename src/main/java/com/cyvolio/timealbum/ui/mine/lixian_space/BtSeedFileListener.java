/*
 * Callback for a BT seed file request started from a task item click. It hides the loading dialog
 * and saves the returned seed bytes under a path built from the task URL and name. It then opens
 * the BT file browser on that path. A failed request or a failed save shows the same toast
 * instead.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.timealbum.ui.remotedownload.BtFileBrowseActivity;

/**
 * BT seed file listener.
 */
class BtSeedFileListener extends XLLixianListener {
    final TaskItemClickListener parent;
    final XLLX_TASKDETAIL taskDetail;

    BtSeedFileListener(TaskItemClickListener parent, XLLX_TASKDETAIL taskDetail) {
        this.parent = parent;
        this.taskDetail = taskDetail;
    }

    @Override
    public boolean OnObtainBtSeedFileContent(int errorCode, String errorMsg, int errorType, byte[] seed_content, Object o) {
        parent.fragment.hideLoading();

        if (errorCode == 0) {
            String dir = LiXianSpaceFragment.saveBtSeedFile(seed_content, taskDetail.url, taskDetail.taskname);
            // A null path means the seed could not be saved.
            if (dir == null) {
                parent.fragment.showToast("获取种子文件失败");
            } else {
                BtFileBrowseActivity.start(parent.fragment.getActivity(), dir, taskDetail.taskname, 0, -1, "离线空间");
            }
        } else {
            parent.fragment.showToast("获取种子文件失败");
        }
        // The base listener's result is passed through unchanged.
        return super.OnObtainBtSeedFileContent(errorCode, errorMsg, errorType, seed_content, o);
    }

}
