/*
 * Feeds local device-search results into LoginGuideActivity's shared flags. Only when both the
 * device request and the local search are done does it post a false BooleanEvent and call
 * jumpToNext.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.event.BooleanEvent;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;

import de.greenrobot.event.EventBus;

import java.util.List;

class LoginGuideSearchDeviceCallback implements LocalSearchDeviceModule.SearchCallback {
    final LoginGuideActivity activity;

    LoginGuideSearchDeviceCallback(LoginGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchReset() {
        XLLog.log(this.activity.TAG, "SearchDeviceCallback.....onPreSearch.........isLocalSearchStart");
        // Marks that a search round is under way, so the next update is recorded.
        this.activity.searchSuspended = true;
    }

    @Override
    public void onDeviceFound(DeviceInfoBase device) {
        XLLog.e(this.activity.TAG, "SearchDeviceCallback.....onSearchSingleDevice..........");
    }

    @Override
    public void onDevicesUpdated(List<DeviceInfoBase> devices) {
        XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , isLocalSearchStart : " + this.activity.searchSuspended);
        // Updates that arrive without a preceding reset are not recorded, but they still reach the
        // completion check below.
        if(this.activity.searchSuspended) {
            this.activity.localSearchDone = true;
            // Both a null list and an empty list count as finding no local device.
            this.activity.noLocalSearchDevice = devices == null || devices.size() <= 0;
            this.activity.searchSuspended = false;
            XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , noLocalSearchDevice : " + this.activity.noLocalSearchDevice + " , XLSearchResult size : " + (devices != null?Integer.valueOf(devices.size()):"-1"));
            XLLog.d(this.activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd isRequestDeviceDone : " + this.activity.requestDeviceDone + " , isLocalSearchDone : " + this.activity.localSearchDone);
        }

        // requestDeviceDone is set outside this class, so whichever of the two finishes last
        // triggers the jump.
        if(this.activity.requestDeviceDone && this.activity.localSearchDone) {
            EventBus.getDefault().post(new BooleanEvent(false));
            this.activity.jumpToNext();
            // Both flags are cleared after the jump, so a later update cannot jump again until
            // both are set once more.
            this.activity.requestDeviceDone = false;
            this.activity.localSearchDone = false;
        }

    }
}
