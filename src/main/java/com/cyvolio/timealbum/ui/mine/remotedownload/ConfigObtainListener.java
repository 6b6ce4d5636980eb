/*
 * Handles the device-configuration result for SetRemoteDownloadFragment. On success it copies two
 * configured paths into the fragment's fields and shows the fragment's path-setting layout.
 * Because it writes straight into the fragment, the fragment's setPathLayout must already exist
 * when the result arrives.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;

/**
 * 设置路径的设备回调
 */
class ConfigObtainListener extends DeviceCallback {

    final SetRemoteDownloadFragment fragment;

    ConfigObtainListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    //获取盒子配置的回调
    @Override
    public boolean onDevConfigResult(int errorCode, String deviceId, int taskId, XLDevConfig config) {
        // When errorCode is nonzero the fragment is left as it was.
        if(errorCode == 0) {
            XLLog.d(fragment.TAG, "getDeviceConfig onObtainConfig config = " + config);
            fragment.deviceName = config.userPrivatePath;
            fragment.remoteDownloadPath = config.userSharedPath;
            fragment.setPathLayout.setVisibility(View.VISIBLE);

        }
        // The base class result is returned whether or not errorCode was 0.
        return super.onDevConfigResult(errorCode, deviceId, taskId, config);
    }
}
