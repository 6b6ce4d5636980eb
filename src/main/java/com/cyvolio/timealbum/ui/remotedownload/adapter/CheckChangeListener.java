/*
 * Keeps the task adapter's checkedStates, checkedTasks and selectedCount in step with one row's
 * checkbox, keyed by the row position captured at bind time, then calls the host's
 * onSelectionCleared after every change.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.widget.CompoundButton;

import com.cyvolio.timealbum.net.response.TaskInfo;

/**
 * 描述：任务多选按钮
 */
class CheckChangeListener  implements CompoundButton.OnCheckedChangeListener{
    final TaskListAdapter adapter;
    final int position;
    final TaskInfo info;

    CheckChangeListener(TaskListAdapter adapter, int position, TaskInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            // The key check stops a repeated check of the same position, such as a rebind's
            // setChecked(true), from counting twice.
            if (!adapter.checkedStates.containsKey(position))
                adapter.selectedCount++;
            adapter.checkedStates.put(position, isChecked);
            adapter.checkedTasks.put(position, info);

        } else {
            if (adapter.checkedStates.containsKey(position)) {
                // The count never drops below zero.
                if (adapter.selectedCount > 0)
                    adapter.selectedCount--;

                adapter.checkedStates.remove(position);
                adapter.checkedTasks.remove(position);
            }
        }

        // 通知宿主更新按钮状态
        adapter.host.onSelectionCleared();
    }
}
