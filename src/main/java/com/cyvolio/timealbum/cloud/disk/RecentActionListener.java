/*
 * Acts on a choice from a recent file's menu by comparing the action string with
 * RecentFragment.MENU_ITEMS entries 0, 1 and 2. These trigger sharing, a download task or a delete
 * confirmation. The delete path reuses one DeleteConfirmDialog held by the fragment and arms its
 * confirm button with a DeleteConfirmListener, which keeps this listener to reach the item and the
 * fragment. The menu dialog is dismissed after every action, including one that matches no entry.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

class RecentActionListener implements FileEditDialog.FileEditListener {
    final RecentFragment fragment;
    final RecentFileItem item;

    RecentActionListener(RecentFragment fragment, RecentFileItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String action, Object extra) {
        if (RecentFragment.MENU_ITEMS[0].equals(action)) {//分享
            // Share and download each wrap the row as an AlbumFileItem built from the fragment's
            // current device, the remote path and the size.
            this.fragment.shareHelper.share(new AlbumFileItem(this.fragment.currentDevice, this.item.getRemotePath(), this.item.getSize()));
        } else if (RecentFragment.MENU_ITEMS[1].equals(action)) {//下载
            AlbumFileItem downloadItem = new AlbumFileItem(this.fragment.currentDevice, this.item.getRemotePath(), this.item.getSize());
            XLDownloadManager.getInstance().createDownloadTask(downloadItem);
        } else if (RecentFragment.MENU_ITEMS[2].equals(action)) {//删除
            if (this.fragment.confirmDialog == null) {
                // The dialog is created once, on first delete, and kept on the fragment. The 6 is
                // passed through as given.
                this.fragment.confirmDialog = new DeleteConfirmDialog(this.fragment.activity, 6);
            }
            // The reused dialog may still hold the last checkbox state, text and listener, so all
            // three are reset before each show. The box starts unchecked, which means only the
            // recent entry is removed unless the user ticks it.
            this.fragment.confirmDialog.deleteLocalCheckBox.setChecked(false);
            this.fragment.confirmDialog.tipView.setText(String.format(this.fragment.getString(R.string.cloud_delete_recent_confirm), new Object[]{this.item.getName()}));
            this.fragment.confirmDialog.confirmButton.setOnClickListener(new DeleteConfirmListener(this));
            this.fragment.confirmDialog.show();
        }
        this.fragment.simpleMenuDialog.dismiss();
    }
}
