/*
 * Applies results from PagedFileLoader to the activity's grid. A first-page refresh replaces the
 * adapter items, a next-page load appends them, and position syncs are ignored.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.PagedFileLoader;

import java.util.List;

class RealVideoLoadListener implements PagedFileLoader.PageListener {

    final VideoFileViewActivity activity;

    RealVideoLoadListener(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshed(boolean ok, List<XLFileBase> files, boolean hasMore) {
        if(activity.gridView != null) {
            activity.gridView.onRefreshComplete();
            // Restores the normal pull labels, which loadMore overwrites with the no-more text
            // once the loader runs out.
            activity.configurePullLabels();
        }
        if(ok){
            activity.adapter.setItems(files);
        }else{
            // A failed refresh shows the loading-text empty view only when the loader reports more
            // items; otherwise the grid keeps its current state.
            if(hasMore) {
                activity.showEmptyView(activity.getString(R.string.video_realVideo_loading3));
            }
        }
    }

    @Override
    public void onLoadMored(boolean ok, List<XLFileBase> files, boolean hasMore) {
        if (activity.gridView != null) {
            activity.gridView.onRefreshComplete();
        }
        if (ok) {
            activity.adapter.appendItems(files);
        }
    }

    @Override
    public void onPositionSynced(boolean ok, int position, int total) {
    }
}
