/*
 * Defines the "download to phone" button for the downloaded-files edit mode. On confirm, it asks
 * the presenter whether the selected items can be downloaded, and leaves edit mode only when they
 * can.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.List;

class DownloadButtonConfig implements EditCallback<DownloadedFilesViewModel> {
    final DownloadedFilesFragment fragment;

    DownloadButtonConfig(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getIconResId() {
        return R.drawable.btn_download_selector;
    }

    @Override
    public int getTextResId() {
        return R.string.download_to_phone;
    }

    @Override
    public void onConfirm(List<DownloadedFilesViewModel> items) {
        XLLog.d(fragment.TAG, "downloadButton:" + items.size());
        // If canDownload returns false, edit mode stays open and the current selection is kept.
        if (fragment.presenter.canDownload(items)) {
            fragment.editModeController.exitEditMode();
        }
    }
}
