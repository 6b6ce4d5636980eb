/*
 * Edit-mode callback for deleting videos. When confirmed, it turns the selected files into a path
 * array and opens a confirmation dialog whose confirm button sends the delete request.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DeleteVideosCallback extends EditModeCallback<XLFileBase> {
    final VideoFragment fragment;

    DeleteVideosCallback(VideoFragment fragment, int countType, int maxCount) {
        super(countType, maxCount);
        this.fragment = fragment;
    }

    @Override public void onConfirm(final List<XLFileBase> selectedItems) {
        // Only null is rejected here; an empty list still opens the dialog, with an empty path
        // array.
        if (selectedItems == null) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_delete_video));
        } else {
            String[] filePaths = new String[selectedItems.size()];
            for (int i = 0; i < selectedItems.size(); i++) {
                filePaths[i] = selectedItems.get(i).getPath();
            }
            // The dialog is created once per fragment and reused for later deletions.
            if (fragment.confirmDialog == null) {
                fragment.confirmDialog = new DeleteConfirmDialog(fragment.activity, 2);
            }
            // A new listener replaces the old one on each confirm, so the button always deletes
            // the latest selection.
            fragment.confirmDialog.confirmButton.setOnClickListener(new DeleteConfirmClickListener(this, filePaths));
            fragment.confirmDialog.show();
        }
    }
}
