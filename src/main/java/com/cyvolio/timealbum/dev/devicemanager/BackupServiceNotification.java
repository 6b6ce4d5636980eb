/*
 * Pushes the logged-in user and device connection details to the auto-backup service returned by
 * AutoBackupClient, through its setUser, updateDevice and addDevice calls. handleDeviceEvent is
 * the entry point for device events and routes them to an add path or an offline path. Both paths
 * decide what to send by comparing the device's stored ConnectionInfo, a snapshot of what was last
 * sent, with one built from the device's current fields. After each send, updateDeviceInfo
 * rebuilds the snapshot, so a repeated event with unchanged fields sends nothing. Each send method
 * looks the service up afresh and sends nothing when it is null.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupService;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class BackupServiceNotification {
    private static final String TAG = BackupServiceNotification.class.getSimpleName();
    /**
     * The JVM initialises the holder class below on the first call here, so the single instance is
     * created lazily and exactly once.
     */
    public static BackupServiceNotification getInstance() {
        return BackupServiceNotificationHolder.INSTANCE;
    }


    private static class BackupServiceNotificationHolder {
        private static final BackupServiceNotification INSTANCE = new BackupServiceNotification();
    }


    /**
     * Same value as TAG; only initCurrentDeviceToBackupService logs under this one.
     */
    private static final String LOG_TAG = BackupServiceNotification.class.getSimpleName();

    // 将当前的User信息传递给后台备份进程
    public void sendUserToBackupService() {
        
        // The user is sent only when the service exists and XZBDeviceManager reports it is
        // initialised; otherwise the call returns without sending or scheduling a retry.
        if (AutoBackupClient.getInstance().getService()  !=  null && XZBDeviceManager.getInstance().getInitialized() ) {
            try {
                // Session id and user id are read from LoginHelper at call time, so the service
                // receives whatever login is current at that moment.
                XLUserAIDL user =  new XLUserAIDL(LoginHelper.getInstance().getUserInfo().getSessionId(), LoginHelper.getInstance().getUserInfo().getUserId());
                AutoBackupClient.getInstance().getService().setUser(user);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Sends the current device with option type 1, the same value notifyDeviceAdded uses; each
     * failed precondition (no service, no current device, empty id or key) logs a warning and
     * returns without sending.
     */
    public void initCurrentDeviceToBackupService() {

        if (AutoBackupClient.getInstance().getService() == null) {
            XLLog.warn(LOG_TAG, "initCurDevToBackupService -> AutoBackupClient.getInstance().getAutoBackupService() == null ");
            return;
        } else {

            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (currentDevice == null) {
                XLLog.warn(LOG_TAG, "initCurDevToBackupService -> getCurrentDevice() == null");
                return;
            }
            // The hardware version serves as the device id in the calls below; this check applies
            // to every device, including non-LAN ones whose message carries the default password
            // rather than the key.
            if (TextUtils.isEmpty(currentDevice.getHardwareVersion()) || TextUtils.isEmpty(currentDevice.getRemoteKey())) {
                XLLog.warn(LOG_TAG, "initCurDevToBackupService ->  devip 或者 deviceId null");
                return;
            }

            try {
                AutoBackupService  autoBackupService = AutoBackupClient.getInstance().getService();
                // A device with isLan goes out with its remote key. Any other device goes out
                // with its default password and port, and only while XLAutoBackupService.enabled
                // is set.
                if (currentDevice.isLan()) {

                    autoBackupService.updateDevice(1, XLDevAIDL.createDevice(currentDevice.getHardwareVersion(), currentDevice.getRemoteKey(), currentDevice.getDeviceType(), currentDevice.getHttpPort(), currentDevice.getHttpsPort(), currentDevice.getDataPort()));

                } else if (XLAutoBackupService.enabled) {
                    // The default port fills the string port slot of createDeviceWithPassword, in
                    // the same argument order sendDeviceAddToBackupService uses for its httpPort
                    // parameter.
                    autoBackupService.updateDevice(1, XLDevAIDL.createDeviceWithPassword(currentDevice.getHardwareVersion(), currentDevice.getDefaultPassword(), currentDevice.getDefaultPort(), currentDevice.getDeviceType(), currentDevice.getHttpPort(), currentDevice.getHttpsPort(), currentDevice.getDataPort()));
                }
            } catch (RemoteException e) {
                XLLog.error(LOG_TAG, "AutoBackupService().devListChanged ->" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a record through updateDevice with the caller's optionType: notifyDeviceAdded passes 1
     * and RequestOfDeviceManager.removeUnboundDevice passes 2. isWDevice picks the key-based
     * record; otherwise a password record carrying the string httpPort is built, and only while
     * XLAutoBackupService.enabled is set. Any exception is caught and printed, so callers never
     * see a failure.
     */
    public void sendDeviceAddToBackupService(int optionType, boolean isWDevice, String deviceId, String deviceKeyOrPassword, String httpPort, String deviceType, int httpPortValue, int httpsPortValue, int dataPortValue) {
        AutoBackupService autoBackupService = AutoBackupClient.getInstance().getService();
        try {
            if (autoBackupService != null) {
                if (isWDevice) {
                    autoBackupService.updateDevice(optionType, XLDevAIDL.createDevice(deviceId, deviceKeyOrPassword, deviceType, httpPortValue, httpsPortValue, dataPortValue));

                    XLLog.d(TAG, String.format("sendDevListChange2BackupService 给备份进程发送消息告知dev增加了, 近场 ： %s, %s, %d, %d, %d", deviceId, deviceKeyOrPassword, httpPortValue, httpsPortValue, dataPortValue));
                } else if (XLAutoBackupService.enabled) {
                    autoBackupService.updateDevice(optionType, XLDevAIDL.createDeviceWithPassword(deviceId, deviceKeyOrPassword, httpPort, deviceType, httpPortValue, httpsPortValue, dataPortValue));
                    XLLog.d(TAG, String.format("sendDevListChange2BackupService 给备份进程发送消息告知dev增加了, 远场 ： %s, %s, %s, %d, %d, %d", deviceId, deviceKeyOrPassword, httpPort, httpPortValue, httpsPortValue, dataPortValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through addDevice rather than updateDevice, and sends the password record whether or
     * not XLAutoBackupService.enabled is set.
     */
    public void sendDeviceChangeToBackupService(boolean isWDevices, String deviceId, String deviceKeyOrPassword, String httpPort, String deviceType, int httpPortValue, int httpsPortValue, int dataPortValue) {
        AutoBackupService autoBackupService = AutoBackupClient.getInstance().getService();
        if (autoBackupService != null) {
            try {
                // The loopback host in the key slot marks an offline device, which is how
                // handleDeviceOffline calls this method. This check runs first, so such a call
                // always yields a guest record whatever isWDevices says. A null
                // deviceKeyOrPassword throws here and the catch below prints it, so nothing is
                // sent.
                if (deviceKeyOrPassword.equals(UrlConfig.loopbackHost)) {
                    autoBackupService.addDevice(XLDevAIDL.createGuestDevice(deviceId, deviceKeyOrPassword, deviceType, httpPortValue, httpsPortValue, dataPortValue));
                    XLLog.d(TAG, String.format("sendDevChange2BackupService 给备份进程发送消息告知dev改变了, 离线 ： %s, %s, %d, %d, %d", deviceId, deviceKeyOrPassword, httpPortValue, httpsPortValue, dataPortValue));
                } else if (isWDevices) {
                    autoBackupService.addDevice(XLDevAIDL.createDevice(deviceId, deviceKeyOrPassword, deviceType, httpPortValue, httpsPortValue, dataPortValue));
                    XLLog.d(TAG, String.format("sendDevChange2BackupService 给备份进程发送消息告知dev改变了, 近场 ： %s, %s, %d, %d, %d", deviceId, deviceKeyOrPassword, httpPortValue, httpsPortValue, dataPortValue));
                } else {
                    autoBackupService.addDevice(XLDevAIDL.createDeviceWithPassword(deviceId, deviceKeyOrPassword, httpPort, deviceType, httpPortValue, httpsPortValue, dataPortValue));
                    XLLog.d(TAG, String.format("sendDevChange2BackupService 给备份进程发送消息告知dev改变了, 远场 ： %s, %s, %s, %d, %d, %d", deviceId, deviceKeyOrPassword, httpPort, httpPortValue, httpsPortValue, dataPortValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           

        }
    }

    public void sendIpChangeToBackupService(String oldIp, String newIp) {
        XLLog.d(TAG, String.format("sendIPChange2BackupService 给备份进程发送消息告知IP变化了, %s, %s", oldIp, newIp));

        AutoBackupService autoBackupService = AutoBackupClient.getInstance().getService();
        if (autoBackupService != null) {
        }

    }

    /**
     * Same message as sendUserToBackupService, but without its check that XZBDeviceManager is
     * initialised, and it catches any Exception, not only RemoteException.
     */
    public void sendUserChangeToBackupService() {
        AutoBackupService autoBackupService = AutoBackupClient.getInstance().getService();
        XLLog.d(TAG, "sendUserChange2BackupService 给备份进程发送消息告知user变化了");
        if (autoBackupService != null) {
            try {
                autoBackupService.setUser(new XLUserAIDL(LoginHelper.getInstance().getUserInfo().getSessionId(), LoginHelper.getInstance().getUserInfo().getUserId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Types 0 and 1 share the add path and type 2 takes the offline path; any other type is
     * ignored. The add path runs only when isRemoteAndFlagSet returns true.
     */
    public void handleDeviceEvent(XLDevice device, int type) {
        switch (type) {
            case 0:
            case 1:
                if (device.isRemoteAndFlagSet())
                    handleDeviceAdded(device);
                break;
            case 2:
                handleDeviceOffline(device);
                break;
        }
    }

    /**
     * The snapshot holds local-only mode, the LAN flag, the remote key for LAN devices or the
     * default password otherwise, and the default port. It must be built exactly as in
     * isDeviceChanged, or later comparisons could report changes that did not happen.
     */
    private void updateDeviceInfo(XLDevice device) {
        XLDevice.ConnectionInfo newConn = new XLDevice.ConnectionInfo(device.isLocalOnlyMode(), device.isLan(), device.isLan() ? device.getRemoteKey() : device.getDefaultPassword(), device.getDefaultPort());
        device.setConnectionInfo(newConn);
    }

    /**
     * A null snapshot means the device was never sent, so an add message goes out and a snapshot
     * is stored; the change check then runs against that fresh snapshot. For a device sent before,
     * only a differing snapshot triggers a change message.
     */
    private void handleDeviceAdded(XLDevice device) {
        if (device.getConnectionInfo() == null) {
            notifyDeviceAdded(device);
            updateDeviceInfo(device);
        }
        if (isDeviceChanged(device)) {
            notifyDeviceChanged(device);
            updateDeviceInfo(device);
        }
    }

    private void handleDeviceOffline(XLDevice device) {
        // A device that was never announced gets no offline message. A device whose snapshot still
        // matches is not re-sent, so repeated offline events send at most one message until its
        // fields change.
        if (device.getConnectionInfo() != null) {
            if (isDeviceChanged(device)) {
                XLLog.d(TAG, "sendDeviceAdd2BackupService 告知备份进程设备离线了");
                // Passing UrlConfig.loopbackHost in place of the key or password makes
                // sendDeviceChangeToBackupService build a guest record; the port values are still
                // sent.
                BackupServiceNotification.getInstance().sendDeviceChangeToBackupService(
                        device.isLan(),
                        device.getHardwareVersion(),
                        UrlConfig.loopbackHost,
                        device.getDefaultPort(),
                        device.getDeviceType(),
                        device.getHttpPort(),
                        device.getHttpsPort(),
                        device.getDataPort());
                updateDeviceInfo(device);
            }
        }
    }

    /**
     * Returns false when no snapshot exists, so callers must handle the first send themselves;
     * otherwise returns true exactly when compareConnection on the stored and freshly built
     * snapshots is non-zero.
     */
    private boolean isDeviceChanged(XLDevice device) {
        XLDevice.ConnectionInfo oldConn = device.getConnectionInfo();
        if (oldConn == null)
            return false;
        XLDevice.ConnectionInfo newConn = new XLDevice.ConnectionInfo(device.isLocalOnlyMode(), device.isLan(), device.isLan() ? device.getRemoteKey() : device.getDefaultPassword(), device.getDefaultPort());
        if (oldConn.compareConnection(newConn) != 0)
            return true;

        return false;
    }

    /**
     * LAN devices are announced with their remote key and isWDevice true, others with their
     * default password and isWDevice false; both use option type 1. In the LAN case the default
     * port argument goes unused by the key-based record.
     */
    private void notifyDeviceAdded(XLDevice device) {
        if (device.isLan()) {
            XLLog.d(TAG, "sendDeviceAdd2BackupService 告知备份进程近场设备增加了 deviceId = " + device.getHardwareVersion());
            getInstance().sendDeviceAddToBackupService(1,
                    true,
                    device.getHardwareVersion(),
                    device.getRemoteKey(),
                    device.getDefaultPort(),
                    device.getDeviceType(),
                    device.getHttpPort(),
                    device.getHttpsPort(),
                    device.getDataPort());
        } else {
            XLLog.d(TAG, "sendDeviceAdd2BackupService 告知备份进程远场设备增加了");
            getInstance().sendDeviceAddToBackupService(1,
                    false,
                    device.getHardwareVersion(),
                    device.getDefaultPassword(),
                    device.getDefaultPort(),
                    device.getDeviceType(),
                    device.getHttpPort(),
                    device.getHttpsPort(),
                    device.getDataPort());
        }
    }

    /**
     * Mirrors notifyDeviceAdded but goes through sendDeviceChangeToBackupService and its addDevice
     * call.
     */
    private void notifyDeviceChanged(XLDevice device) {
        if (device.isLan()) {
            XLLog.d(TAG, "sendDeviceAdd2BackupService 告知备份进程近场设备变化了");
            getInstance().sendDeviceChangeToBackupService(
                    true,
                    device.getHardwareVersion(),
                    device.getRemoteKey(),
                    device.getDefaultPort(),
                    device.getDeviceType(),
                    device.getHttpPort(),
                    device.getHttpsPort(),
                    device.getDataPort());
        } else {
            XLLog.d(TAG, "sendDeviceAdd2BackupService 告知备份进程远场设备变化了");
            getInstance().sendDeviceChangeToBackupService(
                    false,
                    device.getHardwareVersion(),
                    device.getDefaultPassword(),
                    device.getDefaultPort(),
                    device.getDeviceType(),
                    device.getHttpPort(),
                    device.getHttpsPort(),
                    device.getDataPort());
        }
    }

}
