/*
 * The first-stage callback of a file move. On result 0 it queues a QueryFilesOptRequest for the
 * current device, with MoveResultCallback to report the outcome. Any other code dismisses loading,
 * shows a failure toast and closes the activity.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryFilesOptRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

class MoveFilesCallback extends DeviceCallback {
    final FileMoveToActivity activity;

    MoveFilesCallback(FileMoveToActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStringIntResult(int resultCode, int error, String result, int tag) {
        if (resultCode == 0) {
            // On success, the int named error is passed to the query request unchanged.
            QueryFilesOptRequest request = new QueryFilesOptRequest(XZBDeviceManager.getInstance().getCurrentDevice(), error, new MoveResultCallback(this), 0);
            RequestManager.getInstance().getRequestQueue().add(request);
        } else {
            activity.dismissLoading();
            ToastUtil.getInstance().show2("文件移动失败");
            activity.finish();
        }
        // It reports the result as handled whatever the code.
        return true;
    }
}
