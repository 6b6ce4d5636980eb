package com.cyvolio.standins;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupService;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupServiceListener;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The host's part for the backup service, which on a phone runs in its own process
 * (":AutoBackupService" in the manifest) with its own EventBus; here it runs in the app's JVM, and
 * this binder, what bindService hands the app, is the boundary between the two. The app's calls
 * reach the service parcelled, through the AIDL proxy, as across processes. A status event crosses
 * to the app as a parcelled copy; the app posts that copy on its bus, which here is the service's
 * bus too, so the copy comes back to the service, and the boundary does not hand it across again
 * (on a phone the service never sees it). The service lives as long as the app that bound it. Not
 * a stand-in itself.
 */
public final class BackupProcess extends AutoBackupService.AutoBackupServiceStub {

    private ServiceController<XLAutoBackupService> controller;
    private AutoBackupService service;
    private final Map<AutoBackupServiceListener, AutoBackupServiceListener> crossings = new HashMap<>();
    private final Set<BackupStatusEvent> crossed = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<BackupStatusEvent, Boolean>()));

    /** Starts the service, as the system does when the app binds it. */
    void start(Context app) {
        controller = Robolectric.buildService(XLAutoBackupService.class).create();
        final IBinder stub = controller.get().onBind(new Intent(app, XLAutoBackupService.class));
        service = AutoBackupService.AutoBackupServiceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });
    }

    /** The app's process ends, and the service's with it. */
    void stop() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public synchronized void registerListener(final AutoBackupServiceListener app) throws RemoteException {
        AutoBackupServiceListener crossing = new AutoBackupServiceListener.AutoBackupServiceListenerStub() {
            @Override
            public void onStatusChanged(BackupStatusEvent event) throws RemoteException {
                if (crossed.remove(event)) {
                    return;
                }
                Parcel p = Parcel.obtain();
                event.writeToParcel(p, 0);
                p.setDataPosition(0);
                BackupStatusEvent copy = BackupStatusEvent.CREATOR.createFromParcel(p);
                p.recycle();
                crossed.add(copy);
                app.onStatusChanged(copy);
            }
        };
        crossings.put(app, crossing);
        service.registerListener(crossing);
    }

    @Override
    public synchronized void unregisterListener(AutoBackupServiceListener app) throws RemoteException {
        service.unregisterListener(crossings.remove(app));
    }

    @Override
    public boolean hasBackupTask(String devId) throws RemoteException {
        return service.hasBackupTask(devId);
    }

    @Override
    public BackupStatusEvent getBackupStatus(String devId) throws RemoteException {
        return service.getBackupStatus(devId);
    }

    @Override
    public void setUser(XLUserAIDL user) throws RemoteException {
        service.setUser(user);
    }

    @Override
    public void updateDevice(int opt, XLDevAIDL dev) throws RemoteException {
        service.updateDevice(opt, dev);
    }

    @Override
    public void addDevice(XLDevAIDL dev) throws RemoteException {
        service.addDevice(dev);
    }

    @Override
    public void setDeviceConfig(String hardwareVersion, XLDevConfig config) throws RemoteException {
        service.setDeviceConfig(hardwareVersion, config);
    }

    @Override
    public void retryBackup(String hardwareVersion) throws RemoteException {
        service.retryBackup(hardwareVersion);
    }

    @Override
    public void stopAll() throws RemoteException {
        service.stopAll();
    }
}
