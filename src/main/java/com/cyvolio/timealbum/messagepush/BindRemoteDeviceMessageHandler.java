/*
 * Push handler for bindRemoteDevice messages. execute() registers it, and execute(String) parses
 * the JSON and acts on it only for a logged-in user and a device known to XZBDeviceManager. If the
 * current user is the device's admin, a push triggered by the admin themself ends handling, and
 * one from another user shows a new-user bind dialog. Whenever handling continues, the device is
 * bound for remote download if its bind state lacks bit 4.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.io.Serializable;

public class BindRemoteDeviceMessageHandler extends PushAction {

    private static String messageType = "bindRemoteDevice";

    private static final String TAG = BindRemoteDeviceMessage.class.getSimpleName();

    public BindRemoteDeviceMessageHandler() {

    }

    @Override
    public void execute(String msg) {
        BindRemoteDeviceMessage message = parseMessage(msg);
        operateMessage(message);
    }

    @Override
    public void execute(Context context) {

    }

    @Override
    public String getTargetUrl() {
        return messageType;
    }

    @Override
    public void execute() {
        MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
    }

    private BindRemoteDeviceMessage parseMessage(String msg) {
        XLLog.d(TAG, "parseMessage = " + msg);
        BindRemoteDeviceMessage message = null;
        // Any exception from parsing, not only a syntax error, is swallowed and yields null.
        try {
            message = GsonProvider.getInstance().getGson().fromJson(msg, BindRemoteDeviceMessage.class);
        } catch (Exception e) {
        }
        return message;
    }

    private void operateMessage(BindRemoteDeviceMessage message) {
        // A null message or a logged-out user ends handling here.
        if (message != null && !LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            String deviceId = message.deviceId;
            // Device ids unknown to the device manager are ignored.
            XLDevice device = XZBDeviceManager.getInstance().findDeviceById(deviceId);
            if (device != null) {
                String pid = device.getDeviceName();
                XLLog.d(TAG, "operateMessage BindRemoteDeviceMessage pid = " + pid);
                if (RemoteDownloadManger.getInstance().isAdminOf(device)) {
                    // When the admin is the user who triggered the push, the method returns before
                    // the bind step as well, so neither the dialog nor the bind request happens.
                    if (TextUtils.equals(message.userId, LoginHelper.getInstance().getUserInfo().getUserId()))
                        return;
                    DialogUtil.showNewUserBindDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), device);

                }
                // Bind state is tested as a bit mask. State 3 lacks bit 4, so bindRemoteDevice is
                // called with the device name, hardware version, serial number and the tag
                // bindpush. State 4 or 7 skips the call.
                if ((device.getBindState() & 4) == 0)//没有远程下载绑定标志
                    RemoteDownloadManger.getInstance().bindRemoteDevice(device.getDeviceName(), device.getHardwareVersion(), device.getSerialNumber(), "bindpush");
            }
        }
    }


    public class BindRemoteDeviceMessage extends EmptyHolder implements Serializable {
        public int isMasterBind;
        public String deviceId;
        public String userId;
        public String masterUserId;

    }

}
