package com.cyvolio.timealbum.ui.mine;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The firmware-upgrade screen as the update dialog opens it: it asks the box for its versions,
 * tells it to install the newer firmware it holds, and shows the progress.
 */
@RunWith(RobolectricTestRunner.class)
public class MineUpdateHardwareActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("firmware-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void theBoxInstallsItsNewerFirmware() throws Exception {
        signInWithBox(standIns, "firmware-user");
        standIns.box.setFirmware("1.0.100", "1.0.200");
        final MineUpdateHardwareActivity screen = Robolectric.buildActivity(MineUpdateHardwareActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "1.0.200".equals(standIns.box.firmware());
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar_updown).getVisibility());
    }
}
