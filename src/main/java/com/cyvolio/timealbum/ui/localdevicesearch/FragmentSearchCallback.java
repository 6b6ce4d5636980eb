/*
 * Receives scan events from LocalSearchDeviceModule and applies them to the fields of
 * LocalDeviceSearchFragment. A reset empties the list, shows progress and disables the search
 * button. An update fills the list and rebuilds the MAC list that ScanClickListener later passes
 * to the QR scanner. It then switches between the list and the error layout and enables the button
 * again.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;

import java.util.ArrayList;
import java.util.List;

class FragmentSearchCallback implements LocalSearchDeviceModule.SearchCallback {

    final LocalDeviceSearchFragment fragment;

    FragmentSearchCallback(LocalDeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchReset() {
        fragment.adapter.clearDevices();
        fragment.searchButton.setEnabled(false);
        fragment.searchTextView.setText("");
        fragment.showSearchProgress("扫描中...", true);
    }

    @Override
    public void onDeviceFound(DeviceInfoBase deviceInfoBase) {
        //do nothing
    }

    @Override
    public void onDevicesUpdated(List<DeviceInfoBase> infos) {
        // A null list counts as zero results.
        int resultsSize = infos != null ? infos.size() : 0;
        XLLog.info(LocalDeviceSearchFragment.TAG, "onSearchDeviceEnd...results size : " + resultsSize);
        // With zero results the adapter is not touched and the error layout is shown below. With 3
        // results, the count 3 is formatted into the status message and the list is replaced.
        if (resultsSize > 0) {
            fragment.searchTextView.setText(String.format(fragment.getString(R.string.scan_local_network_device_ui_msg), resultsSize));
            fragment.adapter.clearDevices();
            fragment.adapter.addDevices(infos);
        }
        // Created on first use and cleared each time, so deviceIds holds only the MACs of the
        // latest update, and is empty when none were found.
        if (fragment.deviceIds == null) {
            fragment.deviceIds = new ArrayList<>();
        }
        fragment.deviceIds.clear();
        if (infos != null) {
            for (DeviceInfoBase info : infos) {
                XLLog.d(LocalDeviceSearchFragment.TAG, "onSearchDeviceEnd...tempResult.getID() : " + info.getMac());
                fragment.deviceIds.add(info.getMac());
            }
        }
        if (resultsSize <= 0) {
            fragment.showErrorLayout(true);
        } else {
            fragment.hideErrorLayout();
        }
        fragment.searchButton.setEnabled(true);
        fragment.onSearchFinished();
    }
}
