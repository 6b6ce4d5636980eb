/*
 * Select-all toggle that works only in edit mode (mode 1). When the checked-state map holds as
 * many entries as the adapter has items, it clears the selection. Otherwise it checks every item.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;

import com.cyvolio.common.lixian.XLLixianTask;

class SelectAllClickListener implements View.OnClickListener {
    final LiXianSpaceFragment fragment;

    SelectAllClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mode == 1) {
            int size = fragment.adapter.getCount();
            if (size == fragment.adapter.getCheckedStates().size()) {//全选中了
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            } else {
                // Each position gets a true state and its task; e.g. 3 items fill positions 0 to 2
                // and set the checked count to 3.
                for (int i = 0; i < size; i++) {
                    fragment.adapter.getCheckedStates().put(i, true);
                    fragment.adapter.getCheckedTasks().put(i, (XLLixianTask) fragment.adapter.getItem(i));
                    fragment.adapter.setCheckedCount(size);
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.adapter.setCheckedCount(size);
                // Only the select path updates the selection UI.
                fragment.updateSelectionUi();
            }
        }
    }
}
