/*
 * Runs the scan-folder setting against a StandIns box that has a movies folder on its disk. The
 * test waits for the screen to load its current setting, then switches to the self-defined option.
 * It feeds in a chosen folder as if the select screen had returned it and saves through the
 * confirm dialog. A second screen then reads the setting back from the box.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The folders the box scans for media, as the settings open them: a folder chosen on the select
 * screen is saved on the stand-in box and is what the screen reads back next time.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDirSettingActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File disk = Files.createTempDirectory("scan-dir-disk").toFile();
        new File(disk, "movies").mkdirs();
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void theScannedFoldersAreSavedOnTheBox() throws Exception {
        signInWithBox(standIns, "scan-user");
        final String movies = "/data/UsbDisk1/Volume1/movies";
        final ScanDirSettingActivity screen = Robolectric.buildActivity(ScanDirSettingActivity.class).setup().get();
        // Waits until one of the two options is checked, so the change below is made on top of
        // what the screen loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.defaultRadio.isChecked() || screen.selfDefineRadio.isChecked();
            }
        });
        screen.selfDefineRadio.setChecked(true);
        Intent chosen = new Intent();
        ArrayList<CharSequence> paths = new ArrayList<CharSequence>();
        paths.add(movies);
        chosen.putCharSequenceArrayListExtra("selectedPaths", paths);
        // The add button must start the select screen first, because receiveResult below finds the
        // request for the result by that started intent.
        screen.findViewById(R.id.ll_add_scandir).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanDirSelectActivity.class.getName(), select.getComponent().getClassName());
        // Hands the screen RESULT_OK with the chosen folder under the selectedPaths extra, as the
        // select screen would return it.
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, chosen);
        screen.findViewById(R.id.btn_save).performClick();
        awaitDialog(ConfirmDialog.class).findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // A fresh screen keeps no state from the first one, so what it shows comes from the box.
        final ScanDirSettingActivity again = Robolectric.buildActivity(ScanDirSettingActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return again.selfDefineRadio.isChecked() && again.selectedPaths.contains(movies);
            }
        });
        // Exactly one folder: the saved movies path, with nothing added twice or kept from before.
        assertEquals(1, again.selectedPaths.size());
    }
}
