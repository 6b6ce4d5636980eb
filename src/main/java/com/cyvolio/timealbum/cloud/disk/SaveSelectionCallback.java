/*
 * Bottom-bar action that downloads the selected remote files to the phone. It keeps only entries
 * of type 13 and wraps each as an AlbumFileItem bound to the fragment's device. It then hands the
 * batch to the download manager and leaves selection mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SaveSelectionCallback extends EditModeCallback<RemoteFile> {
    final DiskDirFragment fragment;

    SaveSelectionCallback(DiskDirFragment fragment, int iconResId, int textResId) {
        super(iconResId, textResId);

        this.fragment = fragment;
    }

    @Override
    public void onConfirm(List<RemoteFile> list) {
        // A null or empty selection stops here with a toast, and selection mode stays on.
        if (list == null || list.size() < 1) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_save_file));
            return;
        }
        List arrayList = new ArrayList();
        for (RemoteFile remoteFile : list) {
            if (remoteFile.getType() == 13) {
                arrayList.add(new AlbumFileItem(fragment.device, remoteFile.getPath(), remoteFile.getSize()));
            }
        }
        // If no entry of type 13 was selected, no task is created and selection mode stays on.
        if (arrayList.size() < 1) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_not_support_save_dir));
            return;
        }
        // When some entries were dropped, the rest are still downloaded and only the log line
        // differs: 2 kept out of 3 selected logs 2/3.
        if (arrayList.size() < list.size()) {
            XLLog.d(fragment.TAG, "文件数量:" + arrayList.size() + "/" + list.size());
        } else {
            XLLog.d(fragment.TAG, "全部文件数量:" + arrayList.size());
        }
        XLDownloadManager.getInstance().createDownloadTasks(arrayList);
        fragment.exitSelectMode();
    }
}
