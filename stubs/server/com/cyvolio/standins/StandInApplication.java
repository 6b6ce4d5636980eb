package com.cyvolio.standins;

import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's part for the start command and the tests (robolectric.properties names it): before
 * TimeAlbumApplication starts, the stand-ins run on 127.0.0.1 and UrlConfig points at them, as a
 * phone's network would hold the box and the servers. A set a test started first is kept. Not a
 * stand-in itself.
 */
public class StandInApplication extends TimeAlbumApplication {

    private StandIns started;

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
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        if (started != null) {
            started.stop();
        }
        super.onTerminate();
    }
}
