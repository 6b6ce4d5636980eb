package com.cyvolio.timealbum.ui.backup;

import static com.cyvolio.timealbum.ui.backup.MediaDisk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.backup_dev_list.BackUpDevListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Its own box disk, with two phones, so BackupAndAlbumActivityTest's one-phone disk stays as it is. */
@RunWith(RobolectricTestRunner.class)
public class BackupHubRotationTest {

    /**
     * Started once for the class in startStandIns and stopped in stopStandIns, so both tests share
     * the same box and disk.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File disk = Files.createTempDirectory("media-hub-rotation-disk").toFile();
        // Each phone gets its own folder under MobileBackup, which gives the box two backed-up
        // devices; the different colours and dates keep the two files apart.
        MediaDisk.jpeg(new File(disk, "MobileBackup/Pixel(AA11)/Camera/IMG_1.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        MediaDisk.jpeg(new File(disk, "MobileBackup/Nokia(BB22)/Camera/IMG_9.jpg"), 64, 48, 0xffffff, 2016, 4, 1);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void rotatedHubKeepsOneDeviceList() throws Exception {
        // Two phones back up to the box, so the hub stays on the device list.
        MediaDisk.signInOnWifi(standIns, "media-hub");
        final ActivityController<BackupAndAlbumActivity> controller = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().getSupportFragmentManager().findFragmentByTag("DevListTag") != null;
            }
        });
        // Turning the phone rebuilds the screen; it still shows one device list.
        Bundle state = new Bundle();
        // The state is saved into the bundle before teardown so that setup(state) restores the
        // fragment manager's contents. A hub that also added a fresh list on restore would then
        // hold two lists, and the count below catches that.
        controller.saveInstanceState(state).pause().stop().destroy();
        ActivityController<BackupAndAlbumActivity> turned = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup(state);
        StartTests.settle(300);
        int lists = 0;
        for (Fragment f : turned.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BackUpDevListFragment) {
                lists++;
            }
        }
        // The screen is torn down before the assertion, so a wrong count still releases the
        // rebuilt screen.
        turned.pause().stop().destroy();
        assertEquals(1, lists);
    }

    @Test
    public void backFromAPhonesFilesLetsGoOfThem() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-hub");
        ActivityController<BackupAndAlbumActivity> controller = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup();
        final BackupAndAlbumActivity activity = controller.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DevListTag") != null;
            }
        });
        // Tap a phone, then Back from its files to the device list.
        PullToRefreshListView phones = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("DevListTag"), "deviceListView");
        StartTests.tapRow(phones.getRefreshableView(), "Nokia");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DevContentTag") != null;
            }
        });
        activity.onBackPressed();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DevContentTag") == null;
            }
        });
        // The hub no longer hands Back to the closed files screen.
        assertNull("Back still goes to the closed files screen", ReflectionHelpers.getField(activity, "backPressInterceptor"));
        controller.pause().stop().destroy();
    }
}
