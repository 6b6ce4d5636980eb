package com.cyvolio.timealbum.ui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {

    private static StandIns standIns;
    private static File photo;
    private static File year;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File disk = Files.createTempDirectory("media-cache-disk").toFile();
        photo = MediaDisk.jpeg(new File(disk, "Photos/beach.jpg"), 64, 48, 0x0000ff, 2015, 8, 1);
        year = MediaDisk.jpeg(new File(disk, "Photos/1980.jpg"), 64, 48, 0x00ff00, 1980, 8, 1);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void boxPhotoIsCopiedToThePhoneAndListedUnderImages() throws Exception {
        // The phone's SD card, with 200 MB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getSdcardPath(), 100000, 50000, 50000);
        MediaDisk.signInOnWifi(standIns, "media-cache");
        // Copies are made only from a box on the phone's own network: the first screen's heartbeat searches for it.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the LAN search started by the sign-in to finish before the cache
                // screen is built.
                return !XZBLanSearcher.getInstance().isSearching();
            }
        }, 15000));
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan();
            }
        }, 30000));
        String url = "http://127.0.0.1:" + standIns.box.httpPort() + BoxDisk.ROOT + "/Photos/beach.jpg";
        FileSyncManager sync = FileSyncManager.getInstance();
        // The same URL is passed in the second and fifth positions; the expected size is the
        // source file's length, and the target folder is the app's cache path.
        assertTrue(sync.addDownloadTask("beach.jpg", url, photo.length(), TimeAlbumApplication.cacheSavePath, url, 0));
        TaskInfo task = null;
        // Polls up to 150 times with 100 ms of app time each (about 15 seconds). The first task is
        // read again each round, because the list can still be empty right after queuing.
        for (int i = 0; i < 150; i++) {
            StartTests.settle(100);
            task = sync.getTaskList().isEmpty() ? null : sync.getTaskList().get(0);
            if (task != null && task.getTaskStatus() == FileSyncManager.TaskConstants.STATUS_COMPLETED) {
                break;
            }
        }
        assertEquals(FileSyncManager.TaskConstants.STATUS_COMPLETED, task.getTaskStatus());
        File copy = new File(TimeAlbumApplication.cacheSavePath, "beach.jpg");
        // Equal lengths show that the whole file was copied, not just that the task reported
        // completion.
        assertEquals(photo.length(), copy.length());

        // Reloading the screen's task lists sorts the completed task by type, so the JPEG counts
        // as an image and not as a video.
        activity.loadTasks();
        assertEquals(1, ReflectionHelpers.<List<?>>getField(activity, "imageTasks").size());
        assertEquals(0, ReflectionHelpers.<List<?>>getField(activity, "videoTasks").size());
    }

    @Test
    public void photoQueuedAtTheBoxOldAddressIsCopiedFromItsNewOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getSdcardPath(), 100000, 50000, 50000);
        MediaDisk.signInOnWifi(standIns, "media-cache");
        Robolectric.buildActivity(CacheActivity.class).setup();
        // The heartbeat finds the box on the phone's network at its present address.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isRemoteAndFlagSet()
                        && XZBDeviceManager.getInstance().getCurrentDevice().isLan();
            }
        }, 30000));
        // Queued while the box was at another address and port; the name holds the old port's digits.
        String url = "http://127.0.0.9:80" + BoxDisk.ROOT + "/Photos/1980.jpg";
        assertTrue(FileSyncManager.getInstance().addDownloadTask("1980.jpg", url, year.length(),
                TimeAlbumApplication.cacheSavePath, url, 0));
        final File copy = new File(TimeAlbumApplication.cacheSavePath, "1980.jpg");
        // Passes only if the file is fetched even though the queued URL names an address and port
        // where the box is not.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return copy.length() == year.length();
            }
        }, 15000));
    }
}
