/*
 * Checks that the application, once started, has stored the sniffer configuration served by the
 * local server in SnifferPreferences. The server is started in startStandIns before the test reads
 * any preference, and the test polls the preferences because the configuration arrives after
 * start. Fields the server sets are compared with their expected values, while the user's format
 * choice must stay unset.
 */
package com.cyvolio.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvolio.standins.StandIns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The app starts the sniffer: TimeAlbumApplication runs SnifferManager.init, which reads the
 * sniffer's configuration from its server (the stand-in, started before the app).
 */
@RunWith(RobolectricTestRunner.class)
public class SnifferManagerTest {

    /**
     * Shared by the class's test; it is started before the test runs and stopped after it.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The server is given an empty temporary disk; this test only needs its search endpoint.
        File disk = Files.createTempDirectory("sniff-disk").toFile();
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void theAppReadsTheSnifferConfigurationAtStart() throws Exception {
        SnifferPreferences prefs = SnifferPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The expected site URL is the server's search address with a %s left for the keyword.
        String template = standIns.search.url() + "/s?word=%s";
        // Waits up to 20 s, running queued main-looper work every 20 ms, until the stored URL
        // matches; the assertion that follows reports the last value if time runs out.
        long end = System.currentTimeMillis() + 20000;
        while (!template.equals(prefs.getSiteUrl()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(template, prefs.getSiteUrl());
        // The suffixes are compared as a set, so their order does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("mp4", "mkv", "avi", "torrent")), prefs.getSiteSuffixes());
        assertEquals("", prefs.getSiteJs());
        assertTrue(prefs.isEnabled());
        // The formats to include stay the user's choice (none made yet: all are included).
        assertNull(prefs.getIncludeFormats());
    }
}
