/*
 * Turns a finished device search into a pass or fail message for DiagnosePresenter's handler. It
 * also stores the account of a matching channel in presenter.resultText, which the later remote
 * check reads.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;

import java.util.List;

class DeviceSearchListener implements XLDeviceSearcher.SearchCallback {

    final DeviceSearchTask searchTask;

    DeviceSearchListener(final DeviceSearchTask searchTask) {
        this.searchTask = searchTask;
    }

    @Override
    public void onDevicesFound(List<DeviceChannel> channelList) {
        int result = DiagnoseConstants.STATE_SUCCESS;
        boolean connectFlag = false;
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null) {
            // A channel matches when the current device's hardware version equals the channel's
            // host, ignoring case. If several channels match, the account of the last one stays in
            // resultText.
            for (DeviceChannel xzbDevice : channelList) {
                if (curDevice.getHardwareVersion().compareToIgnoreCase(xzbDevice.getHost()) == 0) {
                    searchTask.presenter.resultText = xzbDevice.getAccount();
                    connectFlag = true;
                }
            }
        }

        // Having no current device and finding no matching channel both give STATE_FAIL. If the
        // handler is null, the result is dropped without a message.
        if (!connectFlag) {
            result = DiagnoseConstants.STATE_FAIL;
        }
        if (searchTask.presenter.handler != null) {
            Message msg = new Message();
            msg.what = searchTask.messageWhat;
            msg.obj = result;
            searchTask.presenter.handler.sendMessage(msg);
        }
    }

}
