/*
 * Handles the device's answer to the default scan directory query by keeping the returned list on
 * the activity and resyncing the radio buttons.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.List;

/**
 * 查询默认扫描目录回调
 */
class DefaultDirsCallback extends DeviceCallback {

    final ScanDirSettingActivity activity;

    DefaultDirsCallback(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStringListsResult(int code, List<String> list, List<Integer> listType, int sequence) {
        activity.defaultSelected = true;
        if (list != null) {
            // Stores the list reference itself; a null list leaves the earlier value in place.
            activity.savedDefaultPaths = list;
        }

        // 同步
        activity.syncRadioState(activity.defaultSelected, activity.selfDefineSelected);

        return true;
    }

}
