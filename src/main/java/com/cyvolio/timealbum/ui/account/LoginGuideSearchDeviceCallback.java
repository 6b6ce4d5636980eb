package com.cyvolio.timealbum.ui.account;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.searcher.DeviceSearchResult;
import com.cyvolio.timealbum.event.BooleanEvent;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Local-search half of a two-part gate. The guide moves on only after both the device request and
 * the local search are marked done.
 */
class LoginGuideSearchDeviceCallback implements LocalSearchDeviceModule.SearchCallback {
    final LoginGuideActivity activity;

    LoginGuideSearchDeviceCallback(LoginGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchReset() {
        XLLog.log(this.activity.TAG, "SearchDeviceCallback.....onPreSearch.........isLocalSearchStart");
        this.activity.isLocalSearchStart = true;
    }

    @Override
    public void onDeviceFound(DeviceSearchResult device) {
        XLLog.e(this.activity.TAG, "SearchDeviceCallback.....onSearchSingleDevice..........");
    }

    @Override
    public void onDevicesUpdated(List<DeviceSearchResult> devices) {
        XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , isLocalSearchStart : " + this.activity.isLocalSearchStart);
        // An update that arrives without a preceding reset is not counted, so it cannot mark the
        // search done.
        if(this.activity.isLocalSearchStart) {
            this.activity.isLocalSearchDone = true;
            // A null list counts the same as an empty one.
            this.activity.noLocalSearchDevice = devices == null || devices.size() <= 0;
            this.activity.isLocalSearchStart = false;
            XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , noLocalSearchDevice : " + this.activity.noLocalSearchDevice + " , XLSearchResult size : " + (devices != null?Integer.valueOf(devices.size()):"-1"));
            XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd isRequestDeviceDone : " + this.activity.isRequestDeviceDone + " , isLocalSearchDone : " + this.activity.isLocalSearchDone);
        }

        // Both flags must be set. They are cleared after the jump, so a later round needs both
        // again.
        if(this.activity.isRequestDeviceDone && this.activity.isLocalSearchDone) {
            EventBus.getDefault().post(new BooleanEvent(false));
            this.activity.jumpToNext();
            this.activity.isRequestDeviceDone = false;
            this.activity.isLocalSearchDone = false;
        }

    }
}
