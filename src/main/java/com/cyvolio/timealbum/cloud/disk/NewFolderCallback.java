/*
 * Receives the outcome of the new-folder dialog. Code 0 shows a success toast and any other code
 * shows a failure toast. The current directory is reloaded either way so the listing reflects the
 * change.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.tools.ToastUtil;

class NewFolderCallback implements NewFolderDialog.OnFolderCreatedListener {
    final DiskDirFragment fragment;

    NewFolderCallback(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFolderCreated(int code, String msg, String path) {
        if (code == 0) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.file_newfolder_success));
        } else {
            ToastUtil.getInstance().show2(fragment.getString(R.string.file_newfolder_fail));
        }
        fragment.reloadCurrent();
    }
}
