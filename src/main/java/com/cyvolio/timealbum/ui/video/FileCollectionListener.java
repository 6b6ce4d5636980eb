/*
 * Receives list changes from XLFileCollection and pushes them into the activity's grid. It ends
 * any pull-to-refresh animation, restores the pull labels, then replaces or extends the adapter's
 * items.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileCollection;

import java.util.List;

class FileCollectionListener implements XLFileCollection.ListChangeListener {

    final VideoFileViewActivity activity;

    FileCollectionListener(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListChanged(int action, int position, List<XLFileBase> files) {
        XLLog.d("VideoFileViewActivity", String.format("videoFileCollection , action : %d, total: %d", action, position));
        if(activity.gridView != null) {
            activity.gridView.onRefreshComplete();
            activity.configurePullLabels();
        }
        if(files != null){
            // Action 3 replaces the whole list and any other action appends; a null list leaves
            // the adapter unchanged.
            if(action == 3) {
                activity.adapter.setItems(files);
            }else{
                activity.adapter.appendItems(files);
            }
        }
    }
}
