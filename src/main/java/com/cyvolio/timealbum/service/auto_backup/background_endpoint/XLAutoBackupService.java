/*
 * Android service that hosts automatic backup. It starts the upload queue, creates the binder stub
 * it returns from onBind, and registers on the default EventBus. Every BackupStatusEvent posted
 * there is forwarded through the stub to the remote listener. On destroy it unregisters, stops
 * every device's backup and then stops the queue.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupConfig;
import com.cyvolio.timealbum.tools.file_uploader.UploadRequestQueue;

import de.greenrobot.event.EventBus;

public class XLAutoBackupService extends Service {
    private _AutoBackupServiceStubImpl stub;
    /**
     * Read by the stub's updateDevice: when false, only default-mode devices are passed to the
     * manager.
     */
    public static boolean enabled = true;

    public static String TAG = XLAutoBackupService.class.getName();

    public static void launch(Context context) {
        Intent intent = new Intent(context, XLAutoBackupService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue is started before the stub exists, so uploads created during the manager's
        // init can be queued.
        UploadRequestQueue.start();
        stub = new _AutoBackupServiceStubImpl(this);

        AutoBackupConfig.getInstance().init(this);
        UserInfoCenter.setLoggedIn(false);

        // The guard keeps a second registration from throwing on an already-registered subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no event reaches a stub that is being released.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (null != stub) stub.release();

        UploadRequestQueue.stop();
        super.onDestroy();
        XLLog.d(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return stub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * EventBus calls this on the posting thread, then it hands the event to the stub.
     */
    public void onEvent(BackupStatusEvent event) {
        XLLog.e(TAG, "onEvent(BackupStatusChangedEvent ev)" + event.toString());
        stub.dispatchStatus(event);
    }
}
