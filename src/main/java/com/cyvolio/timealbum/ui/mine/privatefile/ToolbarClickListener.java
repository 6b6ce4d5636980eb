/*
 * Handles both title-bar buttons, whose meaning depends on selection mode. The left button selects
 * every shown node, or goes back when not selecting. The right button clears the selection.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;

import com.cyvolio.timealbum.R;

class ToolbarClickListener implements View.OnClickListener {
    final PrivateFileActivity activity;

    ToolbarClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // 如果是多选模式,点击【全选】按钮时应用的逻辑
                if (activity.adapter.isSelectionMode()) {
                    activity.selectedNodes.clear();
                    // Clearing first makes repeated select-all presses leave exactly one copy of
                    // each shown node in the selection.
                    activity.selectedNodes.addAll(activity.fileNodes);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.handleBack();
                }
                break;
            case R.id.right_btn:
                // 当前是多选模式,点击取消按钮时应用的逻辑
                if (activity.adapter.isSelectionMode()) {
                    // 点击取消按钮时,清空已选节点
                    activity.selectedNodes.clear();
                    // Only the selection is cleared; selection mode stays on until the Back key
                    // calls exitEditMode.
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
