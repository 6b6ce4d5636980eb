/*
 * Binder stub that forwards each remote call to one AutoBackupManager from
 * XLAutoBackupManagerNew.newInstance. It holds a single remote listener and pushes status events
 * to it through dispatchStatus. The manager is initialized with the service context in the
 * constructor and stopped in release.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;
import android.os.RemoteException;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupService;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupServiceListener;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

//  远程访问 autoBackupService 的接口。

public class _AutoBackupServiceStubImpl extends AutoBackupService.AutoBackupServiceStub {
    private static final String TAG = "_StubImpl";

    /**
     * Created during field initialization, before the constructor body calls init.
     */
    private AutoBackupManager manager = XLAutoBackupManagerNew.newInstance();

    public _AutoBackupServiceStubImpl(Context context) {
        super();
        manager.init(context);
    }

    /**
     * Called from the service's onDestroy.
     */
    public void release() {
        if(manager!=null){
            manager.stopAll();
        }
    }

    public void dispatchStatus(BackupStatusEvent event) {
        // Copying the field into a local keeps an unregister between the null check and the call
        // from turning it into a null dereference.
        AutoBackupServiceListener lsn = listener;
        if (lsn != null) {
            // Locking on the listener serializes event delivery to it.
            synchronized (lsn) {
                try {
                    lsn.onStatusChanged(event);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    XLLog.error(TAG, "lsn.handleStatusChanged() -> failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * A single slot: registering replaces any earlier listener.
     */
    private AutoBackupServiceListener listener;

    @Override
    public void registerListener(AutoBackupServiceListener lsn) throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.addListener");
        listener = lsn;
    }

    @Override
    public void unregisterListener(AutoBackupServiceListener lsn) throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.removeListener");
        // Compared by reference, so a different object leaves the current listener registered.
        if (listener == lsn) {
            listener = null;
        }
    }

    @Override
    public boolean hasBackupTask(String devId) throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.getBackupStatus-> " + devId);
        // Maps hasBackupTask onto the manager's getBackupStatus for the given id.
        return manager.getBackupStatus(devId);
    }

    @Override
    public BackupStatusEvent getBackupStatus(String devId) throws RemoteException {
        return manager.getLastEvent(devId);
    }

    @Override
    public void setUser(XLUserAIDL user) throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.userChanged-> " + user.userId + ":" + user.sessionId);
        manager.userChanged(user);
    }

    @Override
    public void updateDevice(int opt,XLDevAIDL dev) throws RemoteException {
        // With the service enabled every device passes; when disabled, only default-mode devices
        // reach the manager.
        if (!XLAutoBackupService.enabled
                && !dev.isDefaultMode()) {
            return;
        }
        XLLog.d(TAG, "IAutoBackupService.devListChanged-> " + opt +":" + dev.devId + ":"
                + dev.devName + " httpport=" + dev.xlHttpPort);
        manager.devListChanged(opt , dev);
    }

    @Override
    public void addDevice(XLDevAIDL dev) throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.devChange-> " + dev);
        // Adding a device is forwarded as a device change.
        manager.devChanged(dev);
    }

    @Override
    public void setDeviceConfig(String hardwareVersion, XLDevConfig newConfig) throws RemoteException {

        XLLog
                .d(TAG, "IAutoBackupService.configChanged, devId :" + hardwareVersion +
                ", newConfig:" +
                        newConfig);
        manager.configChanged(hardwareVersion, newConfig);
    }

    @Override
    public void retryBackup(String hardwareVersion) throws RemoteException {
        manager.onDeviceRemoved(hardwareVersion);
    }

    @Override
    public void stopAll() throws RemoteException {
        XLLog.d(TAG, "IAutoBackupService.testFun() ");
    }

}
