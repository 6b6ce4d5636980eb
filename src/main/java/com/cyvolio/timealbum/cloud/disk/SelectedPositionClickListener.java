/*
 * Click handler for the confirm button in edit mode: it logs the selected positions, then passes
 * the fragment's selected files to the EditCallback.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.Arrays;

class SelectedPositionClickListener implements View.OnClickListener {
    final VideoFragment fragment;
    final EditCallback selector;

    SelectedPositionClickListener(VideoFragment fragment, EditCallback camera) {
        this.fragment = fragment;
        this.selector = camera;
    }

    @Override public void onClick(View v) {
        XLLog.d(fragment.TAG, "选中的位置是：" + Arrays.asList(fragment.selectPosSet.toArray()));
        // The callback receives selFileList; selectPosSet is only written to the log.
        selector.onConfirm(fragment.selFileList);
    }
}
