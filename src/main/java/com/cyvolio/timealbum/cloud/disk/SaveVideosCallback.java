/*
 * Edit-mode callback for saving videos. When confirmed, it creates download tasks for the selected
 * files through XLDownloadManager and leaves edit mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class SaveVideosCallback extends EditModeCallback<XLFileBase> {
    final VideoFragment fragment;

    SaveVideosCallback(VideoFragment fragment, int countType, int maxCount) {
        super(countType, maxCount);
        this.fragment = fragment;
    }

    @Override public void onConfirm(List<XLFileBase> selectedItems) {
        // Null and empty selections both only show a toast, and edit mode stays on.
        if (selectedItems == null || selectedItems.size() < 1) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_save_video));
        } else {
            XLDownloadManager.getInstance().createDownloadTasks(selectedItems);
            // Edit mode ends only after the download tasks have been created.
            fragment.exitEditMode();
        }
    }
}
