/*
 * Reacts to grid scrolling. Image loading is paused during flings. Image order is adjusted when
 * scrolling stops or the top is in view. The next page is fetched near the end. In selection mode,
 * room for the toolbar is kept at the bottom.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.R;

class TimelineScrollListener implements AbsListView.OnScrollListener {

    final TimelineFragment fragment;

    TimelineScrollListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading. Idle and touch scrolling both resume it.
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        } else {
            if (scrollState == SCROLL_STATE_IDLE) {
                fragment.adjustImageOrder(0);
            }
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Prefetch starts when the last visible position is within 90 items (3 × 30) of the
        // adapter's end, and only if nothing is pending or loading and more remains. For example,
        // with 200 items it starts at position 110 or later.
        if ((view.getLastVisiblePosition() >= view.getAdapter().getCount() - 3 * 30)
                && fragment.refreshPending == false && fragment.imageList.isLoading() == false
                && fragment.imageList.isAllLoaded() == false) {
            fragment.refreshPending = fragment.imageList.loadMore();
        }
        if (!fragment.isSelectable() && firstVisibleItem == 0 && visibleItemCount > 0) {
            fragment.adjustImageOrder(0);
        }
        if (fragment.isSelectable() && fragment.isGridScrollable()) {
            // The zero check applies the toolbar height only once, when the view is within two
            // items of the end.
            if (firstVisibleItem + visibleItemCount + 2 >= totalItemCount && fragment.contentParams.bottomMargin == 0) {
                fragment.contentParams.bottomMargin = (int) fragment.getResources()
                        .getDimension(R.dimen.toolbar_bar_height);
                fragment.contentLayout.setLayoutParams(fragment.contentParams);
            }
        }
    }
}
