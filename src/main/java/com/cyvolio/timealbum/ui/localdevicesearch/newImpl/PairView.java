/*
 * Screen operations PairPresenter calls to show scan and bind state: status text, visibility of
 * progress, list and empty tip, the device list, toasts, and closing the screen.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;

import java.util.ArrayList;
import java.util.List;

interface PairView {
    void showScanningState();

    void hideList();

    void setProgressVisible(boolean value);

    void setStatusText(String text);

    void setListVisible(boolean value);

    void setEmptyTipVisible(boolean value);

    void showDevices(List<DeviceInfoBase> deviceInfoBases);

    void refreshList();

    void showToast2(String text);

    void hideLoading();

    void close();

    void showDeviceIds(ArrayList<String> deviceIds);
}
