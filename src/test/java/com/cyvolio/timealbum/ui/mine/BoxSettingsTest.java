/*
 * Signs a user in with a box from StandIns and opens the DLNA and Samba settings screens from a
 * plain host activity. The test checks the results those screens set. After each switch click the
 * test polls the screen's result intent until it carries the expected status: 0 for DLNA and 1 for
 * Samba. The Samba password switch is then turned on, a password entered and saved, and the test
 * waits until SambaPrefs returns it.
 */
package com.cyvolio.timealbum.ui.mine;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaSettingActivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaActivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The box's own settings as the "my box" page opens them: DLNA and Samba switches and the Samba
 * password; each is sent to the stand-in box, whose answer the screen hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxSettingsTest {

    private static StandIns standIns;
    /**
     * Temporary directory handed to StandIns.start as the box's disk.
     */
    private static File disk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        disk = Files.createTempDirectory("box-settings-disk").toFile();
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Reads the int extra from the intent the screen passed to setResult. Gives -1 when there is
     * no result intent or no such extra, so an unset result never matches the expected 0 or 1.
     */
    static int resultStatus(Activity activity, String extra) {
        Intent data = shadowOf(activity).getResultIntent();
        return data == null ? -1 : data.getIntExtra(extra, -1);
    }

    @Test
    public void dlnaAndSambaSwitchesReachTheBox() throws Exception {
        signInWithBox(standIns, "settings-user");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Each settings screen is built from the intent the host just started, taken from the
        // host's started-activity queue.
        DlnaSettingActivity.launchForResult(host, 1);
        final DlnaSettingActivity dlna = Robolectric.buildActivity(DlnaSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        dlna.findViewById(R.id.switchbutton_dlna).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return resultStatus(dlna, DlnaSettingActivity.EXTRA_DLNA_STATUS) == 0;
            }
        });

        SambaActivity.start(host, 0);
        final SambaActivity samba = Robolectric.buildActivity(SambaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        samba.findViewById(R.id.switchbutton_samba).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return resultStatus(samba, SambaActivity.EXTRA_SAMBA_STATUS) == 1;
            }
        });
        // The password switch is clicked before the text is entered and saved.
        samba.findViewById(R.id.switchbutton_sambapwd).performClick();
        ((EditText) samba.findViewById(R.id.edt_samba_pwd)).setText("ab12");
        samba.findViewById(R.id.btn_save_sambasetting).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "ab12".equals(SambaPrefs.getPassword(samba));
            }
        });
    }
}
