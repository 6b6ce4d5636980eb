/*
 * Result handler for UpdateCheckRequest's subscription; whatever the check returns, it notifies
 * success with a null payload.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.AppVersionUtils;

import rx.functions.Action1;

class UpdateResultAction implements Action1<Boolean> {
    final UpdateCheckRequest request;

    UpdateResultAction(UpdateCheckRequest updateCheckRequest) {
        this.request = updateCheckRequest;
    }

    @Override
    public void call(Boolean needUpgrade) {
        onUpdateResult(needUpgrade);
    }

    public void onUpdateResult(Boolean hasNewVersion) {
        String clientNowVer = "";
        int clientVerCode = 0;
        // If reading the version throws, the name stays empty and the code stays 0, so the title
        // becomes "V .0".
        try {
            clientNowVer = AppVersionUtils.getVersionName();
            clientVerCode = AppVersionUtils.getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, version name 2.1 and code 35 format as "V 2.1.35".
        String msgTitle = String.format("V %s.%d", clientNowVer, clientVerCode);
        String msg = null;
        if (hasNewVersion) {
            msg = "已是最新:" + msgTitle;
        } else {
            msg = "当前软件版本：" + msgTitle + "可以升级";
        }

        request.notifySuccess(null);
    }
}
