/*
 * Watches a media content URI and, on each change, logs the URI and schedules a RescanTask on the
 * manager's shared timer.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.cyvolio.library.utils.XLLog;

/**
 * 媒体库监控
 */
class MediaChangeObserver extends ContentObserver {
    final XLAutoBackupManagerNew manager;

    MediaChangeObserver(XLAutoBackupManagerNew manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        XLLog.d(XLAutoBackupManagerNew.TAG, "media change!! uri=" + uri + ", uri.getPath = " + uri
                .getPath());

        // Each change schedules its own task 5000 ms later, so three changes within five seconds
        // queue three separate runs.
        manager.timer.schedule(new RescanTask(this), 5000);
    }

}
