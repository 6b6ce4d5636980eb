/*
 * Supplies the default pull-to-refresh check, which allows a refresh only when the content cannot
 * scroll further toward its top. Subclasses still implement updateEmptyView and onRefreshBegin.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * 
     * limitation: 2.3 It is simply and inexactly, for there are not only AbsListView after Gingerbread
     *
     */
    public static boolean canChildScrollUp(View mTarget) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mTarget instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mTarget;
				// A list counts as scrolled when its first visible item is past index 0 or its top
				// child sits above the top padding. An empty list never counts.
				return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
			} else {
				return mTarget.getScrollY() > 0;
			}
		} else {
			// A direction of -1 asks whether the view can scroll up.
			return mTarget.canScrollVertically(-1);
		}
	}

	/**
     * Default implement for check can perform pull to refresh
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
    	boolean canScrollUp = canChildScrollUp(content);
    	return !canScrollUp;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
