/*
 * Success path of the config fetch. A reply with rtn 0 is cached as the activity's devConfig and
 * the partition chooser opens; any other rtn shows a retry toast. The loading dialog is dismissed
 * in both branches.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.widget.Toast;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;

import rx.functions.Action1;

class ObtainConfigSuccessCallback implements Action1<DevObtainConfigResponse> {

    final MineSdCardActivity activity;

    ObtainConfigSuccessCallback(MineSdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(DevObtainConfigResponse response) {
        handleConfig(response);
    }

    public void handleConfig(DevObtainConfigResponse response) {
        if (response.rtn == 0) {
            // Assigned before showPartitionChooser, which does nothing while devConfig is null.
            activity.devConfig = response;
            activity.showPartitionChooser();
            activity.dismissLoading();
        } else {
            Toast.makeText(activity, "获取配置错误，请重试", Toast.LENGTH_SHORT).show();
            activity.dismissLoading();
        }
    }
}
