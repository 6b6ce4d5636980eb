/*
 * Handles the device's update info reply and posts an outcome code to the presenter's handler: 1
 * when resultCode is 0 and the response reports no newer version, otherwise 2. Replies are gated
 * on routerRequestSeq so only the latest request is posted.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

class VersionCheckCallback extends DeviceCallback {
    final DiagnosePresenter presenter;
    final int messageWhat;

    VersionCheckCallback(DiagnosePresenter diagnosePresenter, int what) {
        this.presenter = diagnosePresenter;
        this.messageWhat = what;
    }

    @Override
    public boolean onUpdateInfoResult(int resultCode, String str, int seq, DevUpdateInfoResponse devUpdateInfoResponse) {
        String diagnoseItemDescription;
        // Starting at 2 means every path except the up-to-date one posts 2, including resultCode 0
        // with a null response.
        int itemType = 2;
        if (resultCode == 0) {
            if (devUpdateInfoResponse != null) {
                // With resultCode 0 and a newer version available the code stays 2; only the
                // up-to-date branch sets 1.
                if (devUpdateInfoResponse.hasNewVersion()) {
                    diagnoseItemDescription = "当前版本：" + devUpdateInfoResponse.getLocalVersion() + " 最新版本：" + devUpdateInfoResponse.getNewVersion();
                } else {
                    itemType = 1;
                    diagnoseItemDescription = "已是最新：" + devUpdateInfoResponse.getLocalVersion();
                }
            }
        } else {
            // Any nonzero resultCode, such as -1, takes this branch and posts 2.
            diagnoseItemDescription = " 返回码：" + resultCode;
            if (!TextUtils.isEmpty(str)) {
                diagnoseItemDescription = diagnoseItemDescription + " 错误信息：" + str;
            }
        }
        // A reply whose seq no longer matches the presenter's latest routerRequestSeq is dropped,
        // as is any reply when the handler is null.
        if (seq == this.presenter.routerRequestSeq && this.presenter.handler != null) {
            Message obtain = new Message();
            obtain.what = this.messageWhat;
            obtain.obj = Integer.valueOf(itemType);
            this.presenter.handler.sendMessage(obtain);
        }
        // Delegating keeps the base class's return value.
        return super.onUpdateInfoResult(resultCode, str, seq, devUpdateInfoResponse);
    }
}
