/*
 * Edit-mode confirm handler for deleting recent files. It checks the cloud disk, then collects
 * each selected item's remote path in selection order. It shows a confirmation dialog whose
 * confirm button hands the paths and items to BatchDeleteClickListener, so nothing is deleted
 * until that button is pressed.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DeleteSelectedCallback extends EditModeCallback<RecentFileItem> {

    final DailyRecentFileActivity activity;
    DeleteSelectedCallback(DailyRecentFileActivity activity, int macSelect, int minSelect) {
        super(macSelect, minSelect);
        this.activity = activity;
    }

    @Override
    public void onConfirm(List<RecentFileItem> list) {
        // With no disk, the user is told and edit mode is left, which drops the selection.
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
            activity.exitEditMode();
        } else if (list == null) {
            // For a null list the toast shows, but edit mode stays so the user can still select.
            ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_delete_file));
        } else {

            // 收集所选文件的远端路径
            String[] paths = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {

                RecentFileItem item = list.get(i);
                String path = item.getRemotePath();
                paths[i] = path;
            }

            // The dialog is created once and kept on the activity, so later confirms reuse it.
            if (activity.downloadAction == null) {
                activity.downloadAction = new DeleteConfirmDialog(activity.activity, 5);
            }

            // The local-delete checkbox is unchecked before each showing, so a choice from an
            // earlier confirm does not carry over.
            activity.downloadAction.deleteLocalCheckBox.setChecked(false);

            // A new listener replaces the previous one each time, so the button always acts on the
            // current paths.
            activity.downloadAction.confirmButton
                    .setOnClickListener(new BatchDeleteClickListener(this, paths, list));

            activity.downloadAction.show();
        }
    }
}
