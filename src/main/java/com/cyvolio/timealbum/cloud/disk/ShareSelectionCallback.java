/*
 * Bottom-bar share action. It keeps the selected entries of type 13, wraps them as AlbumFileItem
 * for the fragment's device, and passes them to the fragment's share helper. Unlike saving, the
 * whole share is refused if any selected entry is not of type 13.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class ShareSelectionCallback extends EditModeCallback<RemoteFile> {
    final DiskDirFragment fragment;

    ShareSelectionCallback(DiskDirFragment fragment, int iconResId, int textResId) {
        super(iconResId, textResId);

        this.fragment = fragment;
    }

    @Override
    public void onConfirm(List<RemoteFile> list) {
        if (list == null || list.size() < 1) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_share_file));
            return;
        }
        List<XLFileBase> list2 = new ArrayList<>();
        for (RemoteFile remoteFile : list) {
            if (remoteFile.getType() == 13) {
                list2.add(new AlbumFileItem(fragment.device, remoteFile.getPath(), remoteFile.getSize()));
            }
        }
        // The none-kept case and the some-dropped case show the same toast and keep selection mode
        // on: with 3 selected and 2 kept, nothing is shared.
        if (list2.size() < 1) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_not_support_share_dir));
        } else if (list2.size() < list.size()) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_not_support_share_dir));
        } else if (fragment.shareHelper.share(list2)) {
            fragment.exitSelectMode();
        }
    }
}
