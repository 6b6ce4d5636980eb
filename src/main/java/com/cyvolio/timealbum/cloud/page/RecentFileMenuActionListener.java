/*
 * Acts on the entry chosen in a recent file's popup menu by matching its text against
 * DailyRecentFileActivity.MENU_ITEMS. Entry 0 shares the file and entry 1 starts a download, both
 * only while the cloud disk is available. Entry 2 opens the reusable delete confirm dialog for
 * this item. The menu closes whatever was chosen, even text matching no entry.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

class RecentFileMenuActionListener implements FileEditDialog.FileEditListener
{
    final RecentFileItem item;
    final DailyRecentFileActivity activity;

    RecentFileMenuActionListener(DailyRecentFileActivity activity, RecentFileItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String txt, Object extra)
    {
        if (DailyRecentFileActivity.MENU_ITEMS[0].equals(txt))
        {
            if (CloudDiskChecker.isCloudDiskAvailable())
                this.activity.shareHelper.share(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), this.item.getRemotePath(), this.item.getSize()));
            else
                ToastUtil.getInstance().show2(this.activity.getString(R.string.cloud_tip_disk_not_connect));
        }
        else if (DailyRecentFileActivity.MENU_ITEMS[1].equals(txt))
        {
            AlbumFileItem file;
            XLDownloadManager downloadManager;
            if (CloudDiskChecker.isCloudDiskAvailable())
            {
                file = new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), this.item.getRemotePath(), this.item.getSize());
                downloadManager = XLDownloadManager.getInstance();
                downloadManager.createDownloadTask(file);
            }
            else
            {
                ToastUtil.getInstance().show2(this.activity.getString(R.string.cloud_tip_disk_not_connect));
            }
        }
        else if (DailyRecentFileActivity.MENU_ITEMS[2].equals(txt))
        {
            // The delete dialog is built once and reused, so the lines below reset its state for
            // this item on each open.
            if (this.activity.deleteAction == null)
                this.activity.deleteAction = new DeleteConfirmDialog(this.activity.activity, 6);
            // Unchecked on every open so an earlier choice does not carry over to another file.
            this.activity.deleteAction.deleteLocalCheckBox.setChecked(false);
            this.activity.deleteAction.tipView.setText(String.format(this.activity.getString(R.string.cloud_delete_recent_confirm), new Object[] { this.item.getName() }));
            // A fresh listener binds the confirm button to this item; without it the reused dialog
            // would act on the item shown before.
            this.activity.deleteAction.confirmButton.setOnClickListener(new DeleteConfirmClickListener(this));
            this.activity.deleteAction.show();
        }
        this.activity.operateMenuDialog.dismiss();
    }
}
