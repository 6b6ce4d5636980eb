/*
 * Callback for a ping sent to one device during a heartbeat search. If the HeartbeatSearch reports
 * it is not searchable and the code is 0, it posts a RouterSearchEvent on the default EventBus
 * with the device's hardware version, serial number and remote key. In both cases the result then
 * goes to the DeviceCallback default, and that return value is returned.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.event.router.RouterSearchEvent;

import de.greenrobot.event.EventBus;

class HeartbeatPingSearcher extends DeviceCallback {
    final HeartbeatSearch searcher;
    final XLDevice device;

    HeartbeatPingSearcher(HeartbeatSearch search, XLDevice device) {
        this.searcher = search;
        this.device = device;
    }

    @Override
    public boolean onLongResult(int code, String message, int arg, long value) {
        boolean handled;
        if(this.searcher.isSearchable()) {
            handled = super.onLongResult(code, message, arg, value);
        } else {
            // Code 0 is taken as a successful ping, meaning the device can be reached.
            if(code == 0) {
                XLLog.d(HeartbeatSearch.TAG, "deviceid = " + this.device.getHardwareVersion() + " 心跳搜索方案，能ping通，说明能连上设备，发个事件");
                EventBus.getDefault().post(new RouterSearchEvent(this.device.getHardwareVersion(), this.device.getSerialNumber(), this.device.getRemoteKey()));
            }

            handled = super.onLongResult(code, message, arg, value);
        }

        return handled;
    }
}
