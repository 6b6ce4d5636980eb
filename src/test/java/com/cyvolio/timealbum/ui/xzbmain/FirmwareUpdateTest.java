package com.cyvolio.timealbum.ui.xzbmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Job 5's firmware offer, in a process of its own: XZBMainActivityTest's earlier screens stay
 * subscribed to the app's events and its user switch (to a user with no box) can land in a later
 * case, which then sees the bind-this-box dialog or loses the current box before the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void theBoxsNewFirmwareIsOfferedSentToTheBoxAndInstalled() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
        AppPreferences.getInstance().setFirstStart(false);
        standIns.services.setNewest(false, "9.9.999", "新固件", true, "firmware".getBytes("UTF-8"));
        Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup();
        StartTests.settle(3000);
        StartTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof UpdateNotifyDialog && d.isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm_btn).performClick();
        StartTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (File f : standIns.box.disk.allFiles()) {
                    if (f.getName().startsWith("fw-") && f.getName().endsWith(".999.bin.tar.gz")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The box's update screen opens, the box installs the package, and the screen finds
        // the box on the phone's network running it. Past the box's own progress the screen
        // fills its bar by the clock, 100 points in four minutes, so this takes about a minute.
        Intent update = StartTests.nextStarted(15000);
        assertEquals(MineUpdateHardwareActivity.class.getName(), update.getComponent().getClassName());
        final MineUpdateHardwareActivity screen = StartTests.launch(update);
        assertTrue("a result is shown", StartTests.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof OneButtonDialog2 && d.isShowing();
            }
        }, 400000));
        assertEquals(screen.getString(R.string.setting_fireware_sucess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content)).getText().toString());
    }
}
