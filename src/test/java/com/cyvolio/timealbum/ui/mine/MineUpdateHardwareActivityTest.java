package com.cyvolio.timealbum.ui.mine;

import static com.cyvolio.timealbum.ui.StartTests.settleUntil;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The firmware-upgrade screen as the update dialog opens it: it asks the box for its versions,
 * tells it to install the newer firmware it holds, shows the progress, then finds the box on the
 * phone's network and ends with the box running the new firmware.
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
    public void theBoxInstallsItsNewerFirmwareAndTheScreenSaysSo() throws Exception {
        signInWithBox(standIns, "firmware-user");
        standIns.box.setFirmware("1.0.100", "1.0.200");
        final MineUpdateHardwareActivity screen = Robolectric.buildActivity(MineUpdateHardwareActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "1.0.200".equals(standIns.box.firmware());
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar_updown).getVisibility());
        // The screen then fills the rest of its bar by the clock, 100 points in four minutes: the
        // box's last percent read while installing, times 0.8, is at least 56, so that takes under
        // 110 s. Then it finds the box on the phone's network and reads its version. 400 s of app
        // time in settle's steps, each of which sleeps 30 ms, is at least 120 s.
        assertTrue("a result is shown", settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof OneButtonDialog2 && d.isShowing();
            }
        }, 400000));
        assertEquals(screen.getString(R.string.setting_fireware_sucess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content)).getText().toString());
    }
}
