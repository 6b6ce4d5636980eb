/*
 * Scroll listener for the backup grid that pauses image loading during flings and asks for the
 * next page as the end of the list nears.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.utils.XLLog;

class ImageLoaderScrollListener implements AbsListView.OnScrollListener {
    final BackUpDevContentFragment fragment;

    ImageLoaderScrollListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires within 20 items of the end, outside edit mode, while more data may exist; for
        // example, 30 items with first visible 4 and 8 visible give 12 ≥ 10. Repeat calls during
        // one load are dropped by the presenter's LOADING_MORE state.
        if (!fragment.editModeProxy.isEditing2()
                && fragment.hasMoreOlderData
                && (firstVisibleItem + visibleItemCount >= totalItemCount - 20)) {
            XLLog.d(fragment.TAG,
                    "firstVisibleItem + visibleItemCount >= totalItemCount - GridViewColumnsNum, --> mPresenter.fetchNextGroup() ");
            fragment.presenter.fetchNextGroup();
        }
    }
}
