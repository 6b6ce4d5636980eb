package com.cyvolio.timealbum.ui.mine.nearby;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;

import com.cyvolio.standins.StandIns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The nearby-share switch as the settings open it: turned on, it is kept on the stand-in box, and
 * the screen reads it back on.
 */
@RunWith(RobolectricTestRunner.class)
public class NearBySettingActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("nearby-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void theSwitchIsKeptOnTheBox() throws Exception {
        signInWithBox(standIns, "nearby-user");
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

        final NearBySettingActivity again = Robolectric.buildActivity(NearBySettingActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !again.isLoadingShowing() && again.stationSwitch.isChecked() != before;
            }
        });
    }
}
