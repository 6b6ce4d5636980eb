/*
 * Pull-to-refresh handler for the backup grid: pulling down reloads the first page and pulling up
 * loads the next one, both through the presenter.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.utils.XLLog;

class RefreshListener implements com.cyvolio.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
    final BackUpDevContentFragment fragment;

    RefreshListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        XLLog.d("OnRefresh", "onPullDownToRefresh");
        // In edit mode the pull is ignored and the indicator closed at once, because no request
        // would follow to close it.
        if (fragment.editModeProxy.isEditing2()) {
            fragment.pullToRefreshGrid.onRefreshComplete();
            XLLog.d("OnRefresh", "onPullUpToRefresh mEditModeProxy.isEditMode() return");
            return;
        }
        XLLog.d("OnRefresh", "onPullUpToRefresh not return");
        fragment.presenter.fetchFirstGroup();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        XLLog.d("OnRefresh", "onPullUpToRefresh");
        // Pull-up is also refused while hasMoreOlderData is false, that is, before any non-empty
        // page has arrived or after the presenter has reported the end.
        if (fragment.editModeProxy.isEditing2() || !fragment.hasMoreOlderData) {
            fragment.pullToRefreshGrid.onRefreshComplete();
            XLLog.d("OnRefresh", " onPullUpToRefresh mEditModeProxy.isEditMode() || !mHasMoreOlderData return");
            return;
        }
        XLLog.d("OnRefresh", "onPullUpToRefresh not return");
        fragment.presenter.fetchNextGroup();
    }
}
