/*
 * Delete button handler: with at least one task selected, it asks the presenter to delete the
 * adapter's selected tasks and leaves edit mode at once, without waiting for the reply.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;

class DeleteSelectedClickListener implements View.OnClickListener {
    final LiXianSpaceFragment fragment;

    DeleteSelectedClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.hasSelection()) {
            String userId = "";
            fragment.presenter.deleteTasks(fragment.adapter.getSelectedTasks(), userId, fragment.adapter);


            fragment.exitEditMode();
        }
    }
}
