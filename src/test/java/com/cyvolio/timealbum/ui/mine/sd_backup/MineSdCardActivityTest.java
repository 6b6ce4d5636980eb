/*
 * Fills a card folder with two JPEGs and a video, and gives the box disk one of those JPEGs
 * already. The test then walks from "my box" to the SD-card screen. It checks the status fragment
 * after the box's import, and again after the release-space confirmation. Last, it destroys the
 * screen to check that the screen leaves the event bus.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;
import com.cyvolio.timealbum.ui.mine.MineStandIns;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbActivity;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 7: the box's SD card, from "my box": the box's import of it, its counts, and cleaning what is backed up off it. */
@RunWith(RobolectricTestRunner.class)
public class MineSdCardActivityTest {

    private static StandIns standIns;
    private static File disk;
    private static File card;

    @BeforeClass
    public static void startStandIns() throws Exception {
        disk = Files.createTempDirectory("media-sd-disk").toFile();
        card = Files.createTempDirectory("media-sd-card").toFile();
        // a.jpg is on the box already; the box copies the other two when the card goes in
        for (File root : new File[]{card, new File(disk, "SDBackup")}) {
            MediaDisk.jpeg(new File(root, "DCIM/a.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        }
        MediaDisk.jpeg(new File(card, "DCIM/b.jpg"), 64, 48, 0x00ff00, 2016, 3, 6);
        MediaDisk.video(new File(card, "DCIM/c.mp4"), 3000, 2016, 3, 7);
        standIns = StandIns.start(disk);
        standIns.box.setSdCard(card);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void statusAndClean() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-sd");
        final MyXzbActivity myBox = Robolectric.buildActivity(MyXzbActivity.class).setup().get();
        // The entry row is awaited together with local-only mode. signInOnWifi already waited for
        // a current device, so getCurrentDevice() is not null here.
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                return myBox.findViewById(R.id.rl_sd_backup).getVisibility() == View.VISIBLE
                        && XZBDeviceManager.getInstance().getCurrentDevice().isLocalOnlyMode();
            }
        });
        myBox.findViewById(R.id.rl_sd_backup).performClick();
        // The intent that the row started is used to build the screen below, so its extras reach
        // that screen.
        Intent intent = StartTests.nextStarted();
        assertEquals(MineSdCardActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MineSdCardActivity> screen = Robolectric.buildActivity(MineSdCardActivity.class, intent).setup();
        MineSdCardActivity activity = screen.get();
        // Takes the first fragment as the status fragment; the cast fails if another fragment
        // comes first.
        final MineSdStatusFragment status = (MineSdStatusFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The box imported the card: two pictures, a video, one of them there already, no error, and space to free.
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the fragment's status field until it reaches 2, the value the counts below
                // are checked under.
                return status.sdStatus == 2;
            }
        });
        // The image count covers a.jpg and b.jpg, giving 2, and the video count covers c.mp4,
        // giving 1. a.jpg, already in SDBackup, is the one repeat.
        assertEquals("2", status.imageCountText.getText().toString());
        assertEquals("1", status.videoCountText.getText().toString());
        assertEquals("1个重复文件", status.repeatFilesText.getText().toString());
        // The video the box copied lands under SDBackup on the box's disk, beside the a.jpg put
        // there at startup.
        assertTrue(new File(disk, "SDBackup/DCIM/c.mp4").isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.sd_backup_exception).getVisibility());
        assertTrue(status.releaseSpaceLayout.isClickable());

        // Tapping the release-space row shows the delete popup at once, with no wait, and the
        // popup's confirm button starts the clean.
        status.releaseSpaceLayout.performClick();
        assertTrue(status.deletePopup.isShowing());
        status.deletePopup.getContentView().findViewById(R.id.delete_sd_files_comfirm).performClick();
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                return status.sdStatus == 5;
            }
        });
        assertEquals(activity.getString(R.string.mine_sdcardstatus_released_space), status.cleaningText.getText().toString());
        // a.jpg, which was backed up before the card went in, is gone from the card after the
        // clean.
        assertFalse(new File(card, "DCIM/a.jpg").exists());

        // Leaving the screen lets go of it: the event bus no longer holds the closed activity.
        screen.pause().stop().destroy();
        assertFalse("closed screen still on the event bus", EventBus.getDefault().isRegistered(activity));
    }
}
