/*
 * Handles confirmation of an unbind message. It closes the dialog and asks the device manager to
 * remove the named device for the logged-in user. If that device was the one currently selected,
 * it then returns to the main screen.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final UnbindDeviceMessageHandler handler;

    UnbindConfirmListener(UnbindDeviceMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        boolean flag;
        // The match is taken before the removal request is issued. For example, a current hardware
        // version "A1" and a message device id "A1" give true, so the main activity starts
        // afterwards.
        if(currentDevice != null && currentDevice.getHardwareVersion().equals(handler.message.deviceId))
            flag = true;
        else
            flag = false;
        RequestOfDeviceManager.getInstance().removeUnboundDevice(LoginHelper.getInstance().getUserInfo().getUserId(), handler.message.deviceId);
        if(flag) {
            XZBMainActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
        }
    }
}
