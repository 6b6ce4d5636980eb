/*
 * Handles the device's answer to the custom scan directory query. It stores the returned paths
 * without duplicates, makes them the current selection, refreshes the list and lets the activity
 * resync its radio buttons.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.List;

/**
 * 查询自定义扫描目录回调
 */
class CustomDirsCallback extends DeviceCallback {

    final ScanDirSettingActivity activity;

    CustomDirsCallback(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStringListsResult(int code, List<String> list, List<Integer> listType, int sequence) {
        // Set even when the list is null, so the activity still learns that this query has
        // answered.
        activity.selfDefineSelected = true;
        if (list != null) {
            // 保存查询到的自定义扫描目录
            activity.savedSelfDefinePaths.clear();
            // Keeps first-seen order and drops repeats, e.g. [a, b, a] becomes [a, b].
            for (String path : list) {
                if (!activity.savedSelfDefinePaths.contains(path)) {
                    activity.savedSelfDefinePaths.add(path);
                }
            }
            activity.selectedPaths.clear();
            activity.selectedPaths.addAll(activity.savedSelfDefinePaths);
            activity.adapter.notifyDataSetChanged();
        }

        // 同步
        activity.syncRadioState(activity.defaultSelected, activity.selfDefineSelected);

        return true;
    }

}
