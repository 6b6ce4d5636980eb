/*
 * The directory-listing callback for FileMoveToActivity. It ignores replies whose tag differs from
 * pendingRequestId, then sets the title from the top of dirStack and shows either the folder list
 * or an empty hint.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;

import java.util.List;
import java.util.Map;

class MoveToFolderCallback extends DeviceCallback {
    final FileMoveToActivity activity;

    final String path;
    final boolean keepScroll;

    MoveToFolderCallback(FileMoveToActivity activity, String path, boolean keepScroll) {
        this.activity = activity;
        this.path = path;
        this.keepScroll = keepScroll;
    }

    @Override
    public boolean onDirChildrenResult(int resultCode, String resultMsg, int tag, XLDirChildren children) {
        // Replies to older requests return false without changing the screen.
        if (activity.pendingRequestId != tag)
            return false;
        activity.titleBar.getTitleText().setText(activity.dirStack.peek().getEncodedName());
        // Success with null children and a negative code are handled the same way: no adapter, the
        // hint with resultMsg, and both the top and bottom bars hidden.
        if (resultCode >= 0) {
            if (children != null) {
                activity.refreshPathBar();
                List<Map<String, Object>> items = activity.buildDirItems(path, children.getChildren());
                // keepScroll is passed through unchanged from the request that created this
                // callback.
                activity.showDirList(path, items, keepScroll);
            } else {
                activity.setListAdapter(null);
                activity.showEmptyHint(R.drawable.no_files, resultMsg);
                activity.setTopVisible(false);
                activity.setBottomVisible(false);
            }
        } else {
            activity.setListAdapter(null);
            activity.showEmptyHint(R.drawable.no_files, resultMsg);
            activity.setTopVisible(false);
            activity.setBottomVisible(false);
        }
        return true;
    }
}
