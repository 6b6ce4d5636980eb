/*
 * Checks NearBySettingActivity's station switch against the share-settings server configured in
 * UrlConfig. The first test waits for loading to end, clicks the switch, checks it flipped, and
 * expects a second instance to read the flipped value back. The second test points
 * UrlConfig.shareSettingBaseUrl at an unreachable loopback address for the duration of the test
 * and expects the click to leave the switch unchanged. It then restores the field in a finally
 * block.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signIn;
import static org.junit.Assert.assertEquals;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.tools.UrlConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The nearby-share switch as the settings open it: a click is kept by the share-settings stand-in
 * (the switch is not turned back), and the screen opened again reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class NearBySettingActivityTest {

    /**
     * Shared by both tests of the class; started once before them and stopped once after them.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // An empty temporary disk folder; neither test reads files.
        standIns = StandIns.start(Files.createTempDirectory("nearby-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void theSwitchIsKeptByTheShareSettingsServer() throws Exception {
        signIn("nearby-user");
        final NearBySettingActivity screen = Robolectric.buildActivity(NearBySettingActivity.class).setup().get();
        // The switch is read only after the initial load ends, so its state reflects the server.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.isLoadingShowing();
            }
        });
        // The starting state is captured rather than assumed, so the test holds whichever value
        // the server reports first.
        final boolean before = screen.stationSwitch.isChecked();
        screen.stationSwitch.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.isLoadingShowing();
            }
        });
        // After the save round-trip the switch must stay flipped, not be turned back.
        assertEquals(!before, screen.stationSwitch.isChecked());

        // A new instance has no memory of the first, so its switch can only come from the server.
        final NearBySettingActivity again = Robolectric.buildActivity(NearBySettingActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both are awaited together: loading may end before the read value is applied, so
                // the loop waits for the flipped state itself.
                return !again.isLoadingShowing() && again.stationSwitch.isChecked() != before;
            }
        });
    }

    @Test
    public void theLoadingDialogGoesWhenTheShareSettingsServerIsUnreachable() throws Exception {
        signIn("nearby-offline-user");
        // The static URL is saved because other tests share it; the finally block restores it.
        String serverUrl = UrlConfig.shareSettingBaseUrl;
        // Loopback on port 1, where the request is expected to fail.
        UrlConfig.shareSettingBaseUrl = "http://127.0.0.1:1";
        try {
            final NearBySettingActivity screen = Robolectric.buildActivity(NearBySettingActivity.class).setup().get();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !screen.isLoadingShowing();
                }
            });
            final boolean before = screen.stationSwitch.isChecked();
            screen.stationSwitch.performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !screen.isLoadingShowing();
                }
            });
            // With the server unreachable, the switch must end where it began.
            assertEquals(before, screen.stationSwitch.isChecked());
        } finally {
            UrlConfig.shareSettingBaseUrl = serverUrl;
        }
    }
}
