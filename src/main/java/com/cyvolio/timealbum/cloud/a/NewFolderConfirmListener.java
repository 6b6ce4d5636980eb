/*
 * Validates the typed folder name, sends a create-folder request for the current device and closes
 * the dialog; the result arrives later in CreateFolderCallback. An invalid name shows a toast and
 * leaves the dialog open.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateFolderRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

// 确定新建文件夹
class NewFolderConfirmListener implements View.OnClickListener {
    final NewFolderDialog dialog;

    NewFolderConfirmListener(NewFolderDialog outer) {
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
        // Joins the parent path and the name with a slash, e.g. parent /data and name photos give
        // /data/photos.
        String newPath = dialog.parentPath + "/" + newName;
        DevCreateFolderRequest request =
                new DevCreateFolderRequest(XZBDeviceManager.getInstance().getCurrentDevice(), newPath, new CreateFolderCallback(this, newPath), 0);
        RequestManager.getInstance().getRequestQueue().add(request);
        // The loading indicator shown here is hidden again by CreateFolderCallback when the reply
        // arrives.
        dialog.activity.showLoading(dialog.activity.getString(R.string.file_newfoldering), true);
        KeyBoardUtils.closeKeybord(dialog.nameInput, dialog.activity);
        dialog.dismiss();
    }
}
