/*
 * Serves one button with two roles chosen by the activity's mode: in mode 1 it toggles select-all
 * on the current tab's adapter, and in any other mode it opens the create-remote-download screen
 * and logs a stat event.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 描述：管理按钮监听
 */
class ManageClickListener implements View.OnClickListener{
    final RemoteDownloadActivity activity;

    ManageClickListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mode == 1) { // 管理状态下全选按钮
            if(activity.currentTab == 0){
                int count = activity.firstTabFragment.getAdapter().getCount();
                // If every row is already checked, judged by the checked-state map size equalling
                // the item count, the click deselects all and returns early, so
                // updateSelectionState is not reached on this path.
                if (count == activity.firstTabFragment.getAdapter().getCheckedStates().size()) {
                    activity.firstTabFragment.getAdapter().clearSelection();
                    activity.firstTabFragment.getAdapter().notifyDataSetChanged();
                    return;
                }
                // Otherwise each position from 0 to count-1 is marked checked and mapped to its
                // item, keyed by row position; e.g. with 3 of 5 checked the sizes are 3 and 5, so
                // all 5 are set and the count becomes 5, and the next click clears them.
                for (int i = 0; i < count; i++) {
                    activity.firstTabFragment.getAdapter().getCheckedStates().put(i, true);
                    activity.firstTabFragment.getAdapter().getCheckedTasks().put(i, (TaskInfo) activity.firstTabFragment.getAdapter().getItem(i));
                    activity.firstTabFragment.getAdapter().setSelectedCount(count);
                    activity.firstTabFragment.getAdapter().notifyDataSetChanged();
                }
                activity.firstTabFragment.getAdapter().setSelectedCount(count);
            }else{
                int count = activity.secondTabFragment.getAdapter().getCount();
                if (count == activity.secondTabFragment.getAdapter().getCheckedStates().size()) {
                    activity.secondTabFragment.getAdapter().clearSelection();
                    activity.secondTabFragment.getAdapter().notifyDataSetChanged();
                    return;
                }
                for (int i = 0; i < count; i++) {
                    activity.secondTabFragment.getAdapter().getCheckedStates().put(i, true);
                    activity.secondTabFragment.getAdapter().getCheckedTasks().put(i, (TaskInfo) activity.secondTabFragment.getAdapter().getItem(i));
                    activity.secondTabFragment.getAdapter().setSelectedCount(count);
                    activity.secondTabFragment.getAdapter().notifyDataSetChanged();
                }
                activity.secondTabFragment.getAdapter().setSelectedCount(count);
            }
            // Only reached after selecting all, so the activity refreshes its selection display
            // for the new state.
            activity.updateSelectionState();
        } else {
            Intent intent = new Intent(activity, CreateRemoteDownloadActivity.class);
            activity.startActivity(intent);
            StatHelperConst.download_manage_add.onEvent();
        }
    }
}
