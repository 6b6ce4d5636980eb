/*
 * Keeps the nearby state of the device list in step with local-network search results delivered
 * over the event bus, so register must be called before any results can arrive. startSearch asks
 * the search manager for a timed search. Each found device either refreshes a device already in
 * the list or, if it is bound to the logged-in user, is added as a new one. When the search ends,
 * listed devices that were not seen are marked not nearby, and a list-changed event is posted
 * whenever any device remains nearby.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.BaseDevice;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.searcher.DeviceSearchManager;
import com.cyvolio.timealbum.event.DeviceListChangedEvent;
import com.cyvolio.timealbum.event.search.DeviceFoundEvent;
import com.cyvolio.timealbum.event.search.DeviceListEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class XZBLanSearcher {
    private static final String TAG = XZBLanSearcher.class.getSimpleName();
    /**
     * Passed to the search manager as the search time limit in milliseconds.
     */
    private static final int SEARCH_TIMEOUT_MS = 5000;

    private XZBLanSearcher() {
    }

    private static class SingletonHolder {
        private static final XZBLanSearcher INSTANCE = new XZBLanSearcher();
    }

    public static XZBLanSearcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register() {
        EventBusUtil.register(this);
    }

    public void startSearch() {
        XLLog.d("XZBDeviceManager", "startSearch enter");

        DeviceSearchManager.getInstance().startSearch(SEARCH_TIMEOUT_MS);
    }


    /**
     * Synchronized so that two found events are not checked and added at the same time. A known
     * device returns early after the update path, so only the add path can lead to the change
     * event.
     */
    public synchronized void onEvent(DeviceFoundEvent searchedDeviceEvent) {
        XLLog.i(TAG, "mSearchHeartBeatRunnable SearchedDeviceEvent find device");
        if (XZBDeviceManager.getInstance().getDevices().isEmpty()) {
            XLLog.i(TAG, "搜索到当前列表为空，下面判断是否绑定过");
            addBoundDevice(searchedDeviceEvent);

        } else {
            // a device already in the list is only updated, no change event is posted
            if (updateExistingDevice(searchedDeviceEvent)) {
                return;
            }
            XLLog.i(TAG, "搜索到当前列表不存在的，下面判断是否绑定过");
            addBoundDevice(searchedDeviceEvent);
        }
        // Posted whenever any device is nearby, even if the found device was not bound and nothing
        // was added.
        if (!XZBDeviceManager.getInstance().getNearbyDevices().isEmpty()) {
            EventBus.getDefault().post(new DeviceListChangedEvent(8, 1, null, null));
        }

    }

    /**
     * Returns true when the device id is already listed, after marking the device online (state 1)
     * and nearby, taking the found IP and flagging it for refresh. For an unknown id it returns
     * false and changes nothing.
     */
    private boolean updateExistingDevice(DeviceFoundEvent searchedDeviceEvent) {
        XLDevice mXlDevice = XZBDeviceManager.getInstance().getDevice(searchedDeviceEvent.getDeviceInfo().getDeviceId());
        if (null == mXlDevice) {
            return false;
        } else {
            XLLog.i(TAG, "搜索到当前列表存在，置为近场 ID = " + searchedDeviceEvent.getDeviceInfo().getDeviceId() + " IP = " + searchedDeviceEvent.getDeviceInfo().getIp());
            if (mXlDevice.getOnlineState() != 1) {
                XLLog.i(TAG, "告知界面设备在线");
                mXlDevice.setOnlineState(1);
            }
            if (!mXlDevice.isNearby()) {
                mXlDevice.setNearby(true);
                mXlDevice.setIp(searchedDeviceEvent.getDeviceInfo().getIp());
            } else {
                if (!mXlDevice.getIp().equals(searchedDeviceEvent.getDeviceInfo().getIp())) {
                    mXlDevice.setIp(searchedDeviceEvent.getDeviceInfo().getIp());
                }
            }
            mXlDevice.setStatusChanged(true);
            mXlDevice.setNeedRefresh(true);
            return true;
        }
    }

    /**
     * Creates a device only when the local database says the found id is bound to the logged-in
     * user; the new device is added as nearby with the found name and IP.
     */
    private void addBoundDevice(DeviceFoundEvent searchedDeviceEvent) {
        if (XZBDeviceDatabaseManager.getInstance().isBound(searchedDeviceEvent.getDeviceInfo().getDeviceId(), LoginHelper.getInstance().getUserInfo().getUserId())) {
            XLLog.i(TAG, "搜索到当前列表不存在，但是绑定过的，添加新设备");
            XLDevice openDevice = XZBDeviceManager.getInstance().createDevice(searchedDeviceEvent.getDeviceInfo().getDeviceId());
            openDevice.setName(searchedDeviceEvent.getDeviceInfo().getName());
            openDevice.setNearby(true);
            openDevice.setIp(searchedDeviceEvent.getDeviceInfo().getIp());
            XZBDeviceManager.getInstance().addDevice(openDevice);
            openDevice.setStatusChanged(true);
            openDevice.setNeedRefresh(true);
        } else {
            XLLog.i(TAG, "搜索到当前列表不存在，也没有绑定过的，啥也不做" + "  deviceid = " + searchedDeviceEvent.getDeviceInfo().getDeviceId());
        }
    }

    /**
     * Handles the final result list of a search. With listed ids A, B, C and results B, D, only A
     * and C are marked not nearby and flagged for refresh, while B keeps the state the found
     * handler gave it.
     */
    public void onEvent(DeviceListEvent deviceListEvent) {
        List<String> oldDeviceIds = XZBDeviceManager.getInstance().getDeviceIds();

        List<String> searchedDeviceIdList = new ArrayList<String>();
        for (BaseDevice device : deviceListEvent.getDevices()) {
            searchedDeviceIdList.add(device.getDeviceId());
        }

        oldDeviceIds.removeAll(searchedDeviceIdList);
        XLLog.i(TAG, "超时后处理总的结果，未搜到的设备: " + oldDeviceIds.toString());
        for (String offlineDeviceId : oldDeviceIds) {
            XLDevice tempDevice = XZBDeviceManager.getInstance().getDevice(offlineDeviceId);
            if (null != tempDevice) {
                tempDevice.setNearby(false);
                tempDevice.setStatusChanged(true);
                tempDevice.setNeedRefresh(true);
            }
        }
        // Unlike in the found handler, the second event argument here is 0.
        if (!XZBDeviceManager.getInstance().getNearbyDevices().isEmpty()) {
            EventBus.getDefault().post(new DeviceListChangedEvent(8, 0, null, null));
        }
    }

}
