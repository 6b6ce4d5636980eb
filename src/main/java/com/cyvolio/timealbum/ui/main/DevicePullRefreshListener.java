/*
 * Reacts to pull-to-refresh gestures on the device list: a pull from the top asks the device
 * manager to reload the list for the logged-in user.
 */
package com.cyvolio.timealbum.ui.main;

import android.widget.ExpandableListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class DevicePullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
    final MenuFragment menuFragment;

    DevicePullRefreshListener(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        XLLog.d(MenuFragment.TAG, "onPullDownToRefresh: Enter");
        // Needs a logged-in user, as the user id is read directly from the login helper's user
        // info; the request carries a fixed source string.
        XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "pulltorefresh");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Only logs; a pull from the bottom makes no request.
        XLLog.d(MenuFragment.TAG, "onPullUpToRefresh: Enter");
    }
}
