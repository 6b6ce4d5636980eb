package com.cyvolio.timealbum.ui.main.dev_manager;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * 设备管理页面下拉刷新监听
 */

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final DeviceManageActivity activity;

    PullRefreshListener(DeviceManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the device manager to reload the user's device list. The pull-up callback below does nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        XZBDeviceManager.getInstance().requestDeviceListByUser("DeviceManagerActivityNew_PullToRefresh");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
