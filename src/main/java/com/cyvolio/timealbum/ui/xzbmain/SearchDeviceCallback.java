/*
 * Receives results of the local device search. At the end of a search this activity started, it
 * offers to open the local device search screen if unbound devices were found. The activity's
 * localSearchStarted flag links the calls: onSearchReset sets it, and onDevicesUpdated acts only
 * while it is set and then clears it, so each search prompts at most once. onDeviceFound only
 * logs.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;

import java.util.List;

class SearchDeviceCallback implements LocalSearchDeviceModule.SearchCallback {

    final XZBMainActivity activity;

    SearchDeviceCallback(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchReset() {
        XLLog.info(XZBMainActivity.TAG, "SearchDeviceCallback.....onPreSearch");
        activity.localSearchStarted = true;
    }

    @Override
    public void onDeviceFound(DeviceInfoBase info) {
        XLLog.e(XZBMainActivity.TAG, "SearchDeviceCallback.....onSearchSingleDevice");
    }

    @Override
    public void onDevicesUpdated(final List<DeviceInfoBase> unbindedDevice) {

        // A null list maps to -1, which fails the size > 0 test just as an empty list does; for
        // example, null gives -1 and no dialog.
        int size = (unbindedDevice != null ? unbindedDevice.size() : -1);

        XLLog.d(XZBMainActivity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd size : " + size + " , isLocalSearchStart : " + activity.localSearchStarted);
        if (activity.localSearchStarted) {
            // offer to open the local device search when devices were found
            if (size > 0) {
                DialogUtil.showTwoButtonDialog(activity, activity.getResources().getString(R.string.local_device_search_dialog_title),
                        activity.getResources().getString(R.string.local_device_search_dialog_msg),
                        activity.getResources().getString(R.string.local_device_search_dialog_cancel), activity.getResources().getString(R.string.local_device_search_dialog_ok),
                        new SearchDialogCancelListener(this), new SearchDialogOkListener(this));
            }
            activity.localSearchStarted = false;
        }
    }
}
