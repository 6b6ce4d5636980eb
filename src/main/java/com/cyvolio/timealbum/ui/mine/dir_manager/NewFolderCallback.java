/*
 * The new-folder dialog listener in FileMoveToActivity. It toasts success or failure, then in
 * either case reloads a directory without keeping scroll and sets RESULT_OK, even after a failure.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.tools.ToastUtil;

class NewFolderCallback implements NewFolderDialog.OnFolderCreatedListener {

    final FileMoveToActivity activity;
    final String folderName;

    NewFolderCallback(FileMoveToActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
    }

    @Override
    public void onFolderCreated(int errorCode, String errorMsg, String folderName) {
        if (errorCode == 0) {
            ToastUtil.getInstance().show2(activity.getString(R.string.file_newfolder_success));
        } else {
            ToastUtil.getInstance().show2(activity.getString(R.string.file_newfolder_fail));
        }
        // It reloads the folderName given to the constructor, not the one passed to
        // onFolderCreated.
        activity.loadDir(this.folderName, false);
        activity.setResult(Activity.RESULT_OK);
    }
}
