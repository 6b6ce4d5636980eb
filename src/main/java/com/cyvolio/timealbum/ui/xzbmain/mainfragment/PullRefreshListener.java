/*
 * Pull-to-refresh handler for the main list: each pull asks XZBDeviceManager for the logged-in
 * user's device list, tagged with the source "main_pulltofresh".
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final XZBMainFragment fragment;

    PullRefreshListener(XZBMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // This listener does not end the refresh; RefreshTask stops the indicator by calling
        // onRefreshComplete.
        XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "main_pulltofresh");
    }
}
