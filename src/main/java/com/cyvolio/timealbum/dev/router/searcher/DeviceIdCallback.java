/*
 * RxJava success action for a device-id lookup: it compares the returned id with the device's
 * hardware version and, when they match, posts a RouterSearchEvent built from that device's
 * hardware version, serial number and remote key. Nothing is posted when the searcher reports
 * isSearchable() or when the ids differ; both cases are only logged.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.event.router.RouterSearchEvent;

import de.greenrobot.event.EventBus;

class DeviceIdCallback implements rx.functions.Action1<String> {

    final DeviceInfoSearch searcher;
    final XLDevice device;

    DeviceIdCallback(DeviceInfoSearch searcher, XLDevice device) {
        this.searcher = searcher;
        this.device = device;
    }

    @Override
    public void call(String deviceId) {
        handleDeviceId(deviceId);
    }

    public void handleDeviceId(String deviceId) {
        if (searcher.isSearchable()) {
            XLLog.d(DeviceInfoSearch.TAG,"超时了");
        } else {
            //deviceid不一样则认为没搜到
            if (TextUtils.equals(deviceId, device.getHardwareVersion())) {
                XLLog.d(DeviceInfoSearch.TAG, "搜到了，而且deviceid一致 deviceId = " + device.getHardwareVersion());
                EventBus.getDefault().post(new RouterSearchEvent(device.getHardwareVersion(), device.getSerialNumber(), device.getRemoteKey()));
            } else {
                XLLog.d(DeviceInfoSearch.TAG,"deviceid不一样");
            }
        }
    }
}
