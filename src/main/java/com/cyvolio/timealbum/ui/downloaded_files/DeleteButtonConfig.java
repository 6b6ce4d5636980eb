/*
 * Defines the Delete action button for the downloaded-files edit mode. It supplies the button's
 * icon and label resources. On confirm, it logs how many items are selected and passes them,
 * together with the fragment's activity, to the presenter's deleteFiles.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.List;

class DeleteButtonConfig implements EditCallback<DownloadedFilesViewModel> {
    final DownloadedFilesFragment fragment;

    DeleteButtonConfig(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getIconResId() {
        return R.drawable.btn_delete_selector;
    }

    @Override
    public int getTextResId() {
        return R.string.delete;
    }

    @Override
    public void onConfirm(List<DownloadedFilesViewModel> items) {
        XLLog.d(fragment.TAG, "deleteButton:" + items.size());
        // The whole selection goes to the presenter unchanged, so any filtering or confirmation
        // happens in deleteFiles.
        fragment.presenter.deleteFiles(fragment.getActivity(), items);
    }
}
