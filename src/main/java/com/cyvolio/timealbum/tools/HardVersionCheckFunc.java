/*
 * Rx predicate comparing the newest version the box can install with the hardware version code the
 * server returned. It yields true when the box's version is at least the server's.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Func1;

// 检查盒子上的新版本是否不低于服务器返回的版本
class HardVersionCheckFunc implements Func1<DevUpdateInfoResponse, Boolean> {
    final UpdateUtil updateUtil;
    final QueryUpdateResponse response;

    HardVersionCheckFunc(UpdateUtil updateUtil, QueryUpdateResponse response) {
        this.updateUtil = updateUtil;
        this.response = response;
    }

    @Override
    public Boolean call(DevUpdateInfoResponse versionInfo) {
        return isNewerHardVersion(versionInfo);
    }

    public Boolean isNewerHardVersion(DevUpdateInfoResponse versionInfo) {
        // Equal codes count as newer: box 120 against server 120 gives true, while box 119 gives
        // false.
        boolean isVersionNewer = versionInfo.getNewversionCode() >= response.getHardVerCode();
        XLLog.d("UpdatePresenter", String.format("服务器返回的新版本： %s, 盒子上的可用最新版本：%s", response.getHardVerCode(), versionInfo.getNewversionCode()));
        return isVersionNewer ? true : false;
    }
}
