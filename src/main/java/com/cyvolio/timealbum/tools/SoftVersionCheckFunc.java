/*
 * Decides from the app update info saved in preferences whether an app update is still pending. It
 * returns true when there is no saved JSON, the JSON does not parse, upgradeSign is false, or the
 * saved version code is not above the running app's. Only otherwise does it return false, and only
 * when isFileMd5Matched accepts the saved ETag.
 */
package com.cyvolio.timealbum.tools;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Func1;

// 检查上次保存的新版本信息
class SoftVersionCheckFunc implements Func1<Boolean, Boolean> {
    final UpdateUtil updateUtil;

    SoftVersionCheckFunc(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public Boolean call(Boolean aBoolean) {
        return isSoftVerUpToDate2(aBoolean);
    }

    /**
     * The toDelete argument is ignored; the answer depends only on saved and installed state.
     */
    public Boolean isSoftVerUpToDate2(Boolean toDelete) {
        String versionJson = AppPreferences.getInstance().getString("UPDATE_SOFTWARE_INFO", null);

        if (TextUtils.isEmpty(versionJson)) return true;

        QueryUpdateResponse info;
        try {
            info = new com.google.gson.Gson().fromJson(versionJson, QueryUpdateResponse.class);
        } catch (Exception e) {
            XLLog.error("UpdatePresenter", "isSoftVerUpToDate() Exception ignore:" + e);
            return true;
        }

        if (!info.upgradeSign) {
            XLLog.info("UpdatePresenter", "isSoftVerUpToDate(), info.upgradeSign == false");
            return true;
        }

        // For example, saved 105 against running 105 counts as already installed, so
        // clearHistory(true) runs before true is returned.
        if (info.getSoftVerCode() <= com.cyvolio.library.utils.AppVersionUtils.getVersionCode()) {
            XLLog.info("UpdatePresenter", "isSoftVerUpToDate(), 缓存的版本比当前版本更低或相等，表明已经升级过了，删除记录");
            updateUtil.clearHistory(true);
            return true;
        }

        boolean isValidFileExist = updateUtil.isFileMd5Matched(true, info.ETag);
        XLLog.info("UpdatePresenter", "isSoftVerUpToDate(), isValidFileExist = " + isValidFileExist);
        return !isValidFileExist;
    }
}
