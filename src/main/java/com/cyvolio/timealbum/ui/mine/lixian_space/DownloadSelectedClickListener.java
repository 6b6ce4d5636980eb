/*
 * Download button handler: for each selected task whose status is not failed, it builds a download
 * URL and asks the fragment to create a download task. It then clears the selection and leaves
 * edit mode.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;

import com.cyvolio.common.lixian.XLLX_DOWNLOADSTATUS;
import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianTask;

class DownloadSelectedClickListener implements View.OnClickListener {
    final LiXianSpaceFragment fragment;

    DownloadSelectedClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.hasSelection()) {
            for (XLLixianTask task : fragment.adapter.getSelectedTasks()) {
                // Failed tasks are skipped without any message.
                if (task.getDetailInfo().download_status != XLLX_DOWNLOADSTATUS.failed) {
                    // BT tasks are downloaded through a magnet link built from the torrent info
                    // hash; other tasks reuse their own URL.
                    String taskUrl = task.isBtTask() ? "magnet:?xt=urn:btih:"
                            + ((XLLixianBtTask) task).getTorrentInfoHash() : task.getDetailInfo().url;
                    fragment.createDownloadTask(taskUrl, task.getDetailInfo().taskname);
                }
            }
            fragment.clearSelection();
            fragment.exitEditMode();
        }
    }
}
