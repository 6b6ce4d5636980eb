package com.cyvolio.standins;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's part for the start command and the tests (robolectric.properties names it): before
 * TimeAlbumApplication starts, the stand-ins run on 127.0.0.1 and UrlConfig points at them, as a
 * phone's network would hold the box and the servers. A set a test started first is kept. Not a
 * stand-in itself. The backup service that the app binds at its start runs behind BackupProcess,
 * and ends with the app.
 */
public class StandInApplication extends TimeAlbumApplication {

    private StandIns started;
    private final BackupProcess backup = new BackupProcess();

    @Override
    public void onCreate() {
        if (StandIns.current() == null) {
            try {
                started = StandIns.start(Files.createTempDirectory("box-disk").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            UrlSettings.point(StandIns.current());
        }
        backup.start(this);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, XLAutoBackupService.class), backup);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        backup.stop();
        if (started != null) {
            started.stop();
        }
        super.onTerminate();
    }
}
