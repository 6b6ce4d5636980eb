/*
 * Confirms a save from a dialog: it shows a loading indicator, builds a set-scan-dir request for
 * the current device carrying either the default paths or the user's selected paths, queues the
 * request and dismisses the dialog. SaveResultCallback hides the indicator and handles the
 * outcome.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetScanDirRequest;
import com.cyvolio.timealbum.net.RequestManager;

/**
 * 保存扫描目录设置
 */
class SaveScanDirsClickListener implements DialogInterface.OnClickListener {

    final ScanDirSettingActivity activity;

    SaveScanDirsClickListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 提交保存请求，保存成功后结束界面
        activity.showLoading("正在保存...", true);
        SetScanDirRequest request = new SetScanDirRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new SaveResultCallback(this),
                0);

        // The default radio decides the list: when it is checked, the default paths from the
        // earlier query are sent; otherwise the edited selection is sent.
        if (activity.defaultRadio.isChecked()) {
            // 选择保存默认目录
            request.setPaths(activity.savedDefaultPaths);
        } else {
            // 选择保存自定义目录
            request.setPaths(activity.selectedPaths);
        }

        RequestManager.getInstance().getRequestQueue().add(request);
        dialog.dismiss();
    }

}
