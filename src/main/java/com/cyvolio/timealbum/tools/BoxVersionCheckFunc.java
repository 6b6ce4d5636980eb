/*
 * Rx Func1 step that turns a box's update info into whether the box is up to date; call and
 * isBoxUpToDate give the same answer.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Func1;

class BoxVersionCheckFunc implements Func1<DevUpdateInfoResponse, Boolean> {
    final UpdateUtil updateUtil;

    BoxVersionCheckFunc(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public Boolean call(DevUpdateInfoResponse versionInfo) {
        return isBoxUpToDate(versionInfo);
    }

    public Boolean isBoxUpToDate(DevUpdateInfoResponse versionInfo) {
        XLLog.d("UpdatePresenter", String.format("盒子上的旧版本： %s, 盒子上的新版本：%s", versionInfo.getLocalVersion(), versionInfo.getNewVersion()));
        // Only the hasNewVersion flag decides the result; the local and new versions are logged
        // but never compared.
        return !versionInfo.hasNewVersion(); // 没有新版本，一定是最新的
    }
}
