/*
 * Links a bottom-bar button to an edit action. A click logs the fragment's selected positions and
 * passes the fragment's selected file list to the action's onConfirm, which decides how to treat a
 * null or empty list.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.Arrays;

class EditActionClickListener implements View.OnClickListener {
    final DiskDirFragment fragment;
    final EditCallback action;

    EditActionClickListener(DiskDirFragment fragment, EditCallback editCallback) {
        this.fragment = fragment;
        this.action = editCallback;

    }

    @Override
    public void onClick(View view) {
        XLLog.d(fragment.TAG, "选中的位置是：" + Arrays.asList(fragment.selectedPositions.toArray()));
        action.onConfirm(fragment.selectedFiles);
    }
}
