/*
 * Handles the checkbox for one adapter row. It adds or removes its position in the adapter's
 * checkedStates and checkedTasks, adjusts checkedCount only when a key actually appears or
 * disappears, and tells the fragment after every change.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.widget.CompoundButton;

import com.cyvolio.common.lixian.XLLixianTask;

class TaskCheckListener implements CompoundButton.OnCheckedChangeListener {
    final int position;
    final LixianTaskAdapter owner;
    final XLLixianTask task;

    TaskCheckListener(LixianTaskAdapter adapter, int position, XLLixianTask task) {
        this.owner = adapter;
        this.position = position;
        this.task = task;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if(checked) {
            // Checking a position that is already stored, as when getView restores state, must not
            // be counted twice.
            if(!owner.checkedStates.containsKey(this.position)) {
                owner.checkedCount ++;
            }
            owner.checkedStates.put(this.position, checked);
            owner.checkedTasks.put(this.position, this.task);
        } else {
            if(owner.checkedStates.containsKey(this.position)) {
                if(owner.checkedCount > 0)
                    owner.checkedCount --;

                owner.checkedStates.remove(this.position);
                owner.checkedTasks.remove(this.position);
            }
        }
        owner.fragment.onSelectionChanged();
    }
}
