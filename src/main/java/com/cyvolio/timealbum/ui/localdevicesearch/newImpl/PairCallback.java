/*
 * Callback through which the pairing model reports to PairPresenter: scan start, devices found,
 * the admin lookup and the bind-auth check. In the two result calls, type is 0 when a response
 * arrived and -1 on error.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.net.response.devicemanager.GetBindAuthResponse;
import com.cyvolio.timealbum.net.response.devicemanager.GetDeviceAdminResponse;

import java.util.List;

interface PairCallback {
    void onScanStarted();

    void onDevicesFound(List<DeviceInfoBase> deviceInfoBases);

    void onAdminResult(int type, GetDeviceAdminResponse getDeviceAdminResponse);

    void onBindAuthResult(int type, GetBindAuthResponse getBindAuthResponse);
}
