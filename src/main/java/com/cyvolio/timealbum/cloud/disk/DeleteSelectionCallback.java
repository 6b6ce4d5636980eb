/*
 * Bottom-bar delete action for the disk directory fragment. On confirm it collects the paths of
 * the selected files and opens a confirmation dialog whose confirm button deletes those paths. The
 * dialog is created once and kept on the fragment.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DeleteSelectionCallback extends EditModeCallback<RemoteFile> {
    final DiskDirFragment fragment;

    DeleteSelectionCallback(DiskDirFragment fragment, int successText, int failText) {
        super(successText, failText);
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(List<RemoteFile> selectedFiles) {
        //Select none file.
        if (selectedFiles == null) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_delete_file));
            return;
        }
        // An empty, non-null list passes the null check and gives a zero-length path array.
        String[] paths = new String[selectedFiles.size()];
        for (int i = 0; i < selectedFiles.size(); i++) {
            paths[i] = selectedFiles.get(i).getPath();
        }
        if (fragment.deleteConfirmDialog == null) {
            fragment.deleteConfirmDialog = new DeleteConfirmDialog(fragment.activity, 2);
        }
        // The listener is replaced on every confirm, so the reused dialog always deletes the
        // latest selection.
        fragment.deleteConfirmDialog.confirmButton.setOnClickListener(new DeleteConfirmClickListener2(this, paths));
        fragment.deleteConfirmDialog.show();
    }
}
