package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh;

import android.view.View;

/**
 * Host hooks for the pull-to-refresh frame; checkCanDoRefresh decides whether a pull may start.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     * <p/>
     * {@link PtrDefaultHandler#checkContentCanBePulledDown}
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    public void updateEmptyView();

    /**
     * When refresh begin
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
