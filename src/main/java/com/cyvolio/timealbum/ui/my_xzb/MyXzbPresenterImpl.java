/*
 * Reads the current device from XZBDeviceManager and pushes its name, a status suffix and its disk
 * usage into a MyXzbView. It registers on the event bus when built and re-runs fetchXzbBaseInfo
 * when a DeviceModeEvent for the current device arrives, so unregisterEvents must be called when
 * the view goes away.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;

public class MyXzbPresenterImpl implements MyXzbPresenter {
    private static final String TAG = "MyXzbPresenterImpl";
    private MyXzbView view;
    private final String diskInfoFormat;
    public MyXzbPresenterImpl(MyXzbView view) {
        this.view = view;
        // view.getContext() must already return a Context here; the format string is read once and
        // reused by every fetch.
        this.diskInfoFormat = this.view.getContext().getString(R.string.myxzb_xzb_disk_info_format);
        EventBusUtil.register(this);
        XLLog.d(TAG,"MyXzbPresenterImpl eventbus registered");
    }

    @Override
    public void fetchXzbBaseInfo() {
        XLLog.d(TAG,"fetchXzbBaseInfo");
        XLDevice currDev = XZBDeviceManager.getInstance().getCurrentDevice();
        // Status checks run in order and the first match wins: no device, FLAG_BIT30 set
        // (initializing), isLocalOnlyMode false (offline), isRemoteAndFlagSet false (not ready);
        // otherwise there is no status text.
        if (currDev == null) {
            view.setNameAndStatus("未关联设备", null);
        } else if ((currDev.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.setNameAndStatus(currDev.getSerialNumber(), "(正在初始化)");
        } else if (!currDev.isLocalOnlyMode()) {
            view.setNameAndStatus(currDev.getSerialNumber(), "(设备离线)");
        } else if (!currDev.isRemoteAndFlagSet()) {
            view.setNameAndStatus(currDev.getSerialNumber(), "(未准备好)");
        } else {
            view.setNameAndStatus(currDev.getSerialNumber(), null);
        }

        if (currDev == null) {
            view.setUsageRatio(0);
            view.showUsageText("");
        } else {
            long totalSpace = currDev.getTotalSpace(); //bytes
            long usedSpace = currDev.getUsedSpace();
            // If the online flag is clear or the total is not positive, "no disk" text is shown
            // with a ratio of 0.
            if (!currDev.hasOnlineFlag() || totalSpace <= 0){
                view.setUsageRatio(0);
                view.showUsageText("未连接硬盘");
                return;
            }

            ConvertUtil.FileSize totalSpaceFormatted = ConvertUtil.convertFileSizeComp(totalSpace, 1);
            ConvertUtil.FileSize usedSpaceFormatted = ConvertUtil.convertFileSizeComp(usedSpace, 1);
            // For example, 50 GB used of 200 GB gives a ratio of 0.25, and the text fills
            // diskInfoFormat with the two formatted sizes joined by a slash.
            view.setUsageRatio(totalSpace==0 ? 0 :((float)usedSpace)/totalSpace);
            view.showUsageText(String.format(diskInfoFormat, usedSpaceFormatted.getDescString() + "/" + totalSpaceFormatted.getDescString()));

        }
    }

    public void onEventMainThread(DeviceModeEvent ev) {
        XLLog.d(TAG, "onEventMainThread( ev)");
        // The device is compared by reference, so events for other devices are ignored; modes 16
        // and 4096, which the log lines describe as online-state and disk-space changes, both
        // trigger a full refresh.
        if (ev.getDevice() == XZBDeviceManager.getInstance().getCurrentDevice()) {
            if (ev.getMode() == 16) {
                XLLog.d(TAG,"设备的在线状态发生变化了");
                fetchXzbBaseInfo();
            } else if (ev.getMode() == 4096) {
                XLLog.d(TAG,"活磁盘空间发生变化");
                fetchXzbBaseInfo();
            }
        }
    }

    @Override
    public void unregisterEvents() {
        EventBusUtil.unregister(this);
    }
}
