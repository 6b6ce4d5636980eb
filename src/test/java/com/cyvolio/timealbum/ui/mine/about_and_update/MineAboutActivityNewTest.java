package com.cyvolio.timealbum.ui.mine.about_and_update;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * About as the More tab opens it: the app's and the box's versions, then log mode: turned on it
 * raises the box's log level, turned off it lowers it again and the logs go to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAboutActivityNewTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("about-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void showsVersionsAndSwitchesLogMode() throws Exception {
        // Binding the box first gives the screen a current device whose firmware version it can
        // fetch and show.
        signInWithBox(standIns, "about-user");
        final MineAboutActivityNew about = Robolectric.buildActivity(MineAboutActivityNew.class).setup().get();
        final TextView firmware = (TextView) about.findViewById(R.id.firmware_version);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return firmware.getText().toString().contains(standIns.box.firmware());
            }
        });
        assertTrue(((TextView) about.findViewById(R.id.app_version)).getText().toString().startsWith("软件版本："));

        // Captured before log mode goes on, so the waits can detect both the raise and the later
        // return to this same value.
        final String logPriority = standIns.box.logPriority();
        about.findViewById(R.id.app_version_layout).performLongClick();
        // The right button of the confirm dialog is the one that turns log mode on.
        awaitDialog(ConfirmDialog.class).findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !logPriority.equals(standIns.box.logPriority()) && XLLog.isLogEnabled();
            }
        });

        // Baseline upload count; closing log mode must raise it by at least one.
        final int uploads = standIns.box.logUploads();
        about.findViewById(R.id.btn_closelog).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return standIns.box.logUploads() > uploads && logPriority.equals(standIns.box.logPriority())
                        && !XLLog.isLogEnabled();
            }
        });
        // The toast is awaited on its own because it may appear after the box state has already
        // settled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "上传日志成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The log server keys uploads by file name; the first key must name a compressed upload.
        String log = standIns.services.logs().keySet().iterator().next();
        assertTrue(log, log.endsWith(".gz"));
    }
}
