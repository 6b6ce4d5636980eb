/*
 * Tap handler for the active task list. With no callback the tap is ignored, and in edit mode it
 * toggles the row's checkbox. Otherwise, if canOperate() allows it, it logs a view event and opens
 * the task's detail screen. Tasks still being created never open.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadTaskDetailActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class TaskListItemClickListener implements AdapterView.OnItemClickListener {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListItemClickListener(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (listFragment.callback == null) {
            return;
        }
        if (listFragment.callback.isEditMode()) {
            CheckBox mChk = (CheckBox) view.findViewById(R.id.select_checkbox);
            mChk.toggle();
            return;
        }

        // canOperate() gates only opening a task; checkbox toggling in edit mode above runs
        // regardless of it.
        if (!listFragment.canOperate()) {
            return;
        }
        TaskInfo task = (TaskInfo) parent.getAdapter().getItem(position);
        // A creating task returns either way; the device check only decides whether the
        // unavailable tip is shown first.
        if(task.getState() == RemoteDownloadManger.STATUS_CREATING){
            // This requires a current device; without one the call throws.
            if (XZBDeviceManager.getInstance().getCurrentDevice().isRemoteDownloadLimited()) {
                listFragment.callback.showUnavailableTip();
                return;
            }
            return;
        }
        // The stat event is logged only for taps that actually open a detail screen.
        StatHelperConst.view_download_task_detail.onEvent();
        RemoteDownloadTaskDetailActivity.start(listFragment.getActivity(), task);
    }
}
