/*
 * Click handler for a task row's action button that hands the task captured when the row was built
 * to the fragment reached through the adapter.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;

import com.cyvolio.common.lixian.XLLixianTask;

/**
 * Task action button click listener.
 */
class TaskActionClickListener implements View.OnClickListener {

    final LixianTaskAdapter adapter;
    final XLLixianTask task;

    TaskActionClickListener(LixianTaskAdapter adapter, XLLixianTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View button) {
        adapter.fragment.onTaskAction(task);
    }
}
