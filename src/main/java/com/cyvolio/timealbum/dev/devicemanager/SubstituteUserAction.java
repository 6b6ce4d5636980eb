/*
 * Clears the data kept for the local user's devices. For each device row stored under
 * XZBDeviceManager's local user id, it resets that device's quick-access dirs in AppPreferences,
 * then deletes all those rows from the device database. The Boolean passed in does not change what
 * it does.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.dev.DBDeviceUserInfo;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.List;

import rx.functions.Action1;

class SubstituteUserAction implements Action1<Boolean> {
    private final RequestOfDeviceManager manager;


    SubstituteUserAction(RequestOfDeviceManager manager) {
        this.manager = manager;
    }


    @Override
    public void call(Boolean code) {
        onSubstituteUser(code);
    }

    public void onSubstituteUser(Boolean code) {
        XLLog.d(RequestOfDeviceManager.TAG, "替换完匿名账号，把数据库里的匿名账号数据删掉");
        List<DBDeviceUserInfo> tasks = XZBDeviceDatabaseManager.getInstance().queryDevicesByUserId(XZBDeviceManager.getInstance().getLocalUserId());
        for (DBDeviceUserInfo task : tasks) {
            XLLog.d(RequestOfDeviceManager.TAG, "SubstituteUserEvent removeAnoymouDeviceDirs deviceid = " + task.getDeviceId());
            AppPreferences.getInstance().resetQuickAccessDirs(task.getDeviceId());
        }
        // Deletion comes after the loop, because the query needs the rows to find which device ids
        // to reset.
        XZBDeviceDatabaseManager.getInstance().deleteDevicesByUserId(XZBDeviceManager.getInstance().getLocalUserId());

    }
}
