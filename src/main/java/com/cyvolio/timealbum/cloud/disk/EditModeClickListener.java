/*
 * Confirms the edit-mode selection: on click it logs the fragment's selectedPositions and passes
 * its selectedPhotos to the supplied EditCallback.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.Arrays;

class EditModeClickListener implements View.OnClickListener {
    final PhotoListFragment fragment;
    final EditCallback editCallback;

    EditModeClickListener(PhotoListFragment photoListFragment, EditCallback editCallback) {
        this.fragment = photoListFragment;
        this.editCallback = editCallback;
    }

    @Override
    public void onClick(View v) {
        XLLog.d(this.fragment.TAG, "选中的位置是：" + Arrays.asList(this.fragment.selectedPositions.toArray()));
        // The callback receives the selectedPhotos collection, not the position set that was just
        // logged.
        this.editCallback.onConfirm(this.fragment.selectedPhotos);
    }
}
