/*
 * Long-press handler that enters edit mode and checks the pressed row; in edit mode it does
 * nothing but consume the press.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.timealbum.R;

class TaskItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LiXianSpaceFragment fragment;

    TaskItemLongClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.isEditMode()) {
            fragment.enterEditMode();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_checkbox);
            checkBox.setChecked(true); //长按后当前item选中
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
