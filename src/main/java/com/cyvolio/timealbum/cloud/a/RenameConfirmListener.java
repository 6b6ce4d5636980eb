/*
 * Validates the new name and skips a name that has not changed. Otherwise it sends a rename
 * request from the old path to a path rebuilt with the new name, then closes the dialog.
 * RenameCallback later reports the result.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RenameFileRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

// 确定重命名文件
class RenameConfirmListener implements View.OnClickListener {
    final RenameFileDialog dialog;

    RenameConfirmListener(RenameFileDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        String newName = dialog.nameInput.getText().toString();
        if (!RemoteFilePathUtil.isValidFileName(newName)) {
            String msg = dialog.activity.getResources().getString(R.string.rename_error_tip);
            ToastUtil.getInstance().show2(msg);
            return;
        }
        // An unchanged name just closes the dialog, so no request is sent and the rename callback
        // is not called.
        if (newName.equals(dialog.fileItem.getFileName())) {
            KeyBoardUtils.closeKeybord(dialog.nameInput, dialog.activity);
            dialog.dismiss();
            return;
        }

        String oldPath = dialog.fileItem.getPath();
        // buildNewPath keeps everything up to the last slash, e.g. /data/a.jpg renamed to b.jpg
        // gives /data/b.jpg.
        String newPath = dialog.buildNewPath(oldPath, newName);
        RenameFileRequest request =
                new RenameFileRequest(XZBDeviceManager.getInstance().getCurrentDevice(), oldPath, newPath, new RenameCallback(this, oldPath, newPath),
                        0);

        RequestManager.getInstance().getRequestQueue().add(request);
        // Hidden again by RenameCallback once the reply arrives.
        dialog.activity.showLoading(dialog.activity.getString(R.string.file_renameing), true);
        KeyBoardUtils.closeKeybord(dialog.nameInput, dialog.activity);
        dialog.dismiss();
    }
}
