package com.cyvolio.timealbum.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.cyvolio.library.vod.VodPlayerActivity;
import com.cyvolio.library.vod.VodPlayerParams;
import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.page.CannotOpenFileActivity;
import com.cyvolio.timealbum.cloud.page.DocFilePreviewActivity;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Job 4: opening box files from the storage page: video (away from the box's Wi-Fi, then on it),
 * image, document, and one too large.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxFileTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
        File disk = CloudTests.disk(standIns);
        Files.write(new File(disk, "clip.mp4").toPath(), new byte[4096]);
        Files.write(new File(disk, "sea.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        RandomAccessFile big = new RandomAccessFile(new File(disk, "huge.txt"), "rw");
        big.setLength(101L * 1024 * 1024);
        big.close();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    private static Intent open(DiskDirFragment dir, String name) throws Exception {
        StartTests.tapRow(dir.refreshListView.getRefreshableView(), name);
        StartTests.settle(300);
        return StartTests.nextStarted();
    }

    /** Opens the partition the storage page lists, once listed, and waits for its files. */
    private static void openRootFolder(final DiskDirFragment dir) throws Exception {
        StartTests.tapRow(dir.refreshListView.getRefreshableView(), "Volume1");
        CloudTests.await("the root folder", new Callable<Boolean>() {
            public Boolean call() {
                return dir.fileList.size() > 4;
            }
        });
    }

    @Test
    public void boxFilesOpenByTheirKind() throws Exception {
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        cloud.selectTab(CloudDiskFragment.TAB_STORAGE);
        final DiskDirFragment dir = (DiskDirFragment) cloud.fragments.get(CloudDiskFragment.TAB_STORAGE);
        openRootFolder(dir);
        File disk = CloudTests.disk(standIns);

        // Away from the box's Wi-Fi a video is not played from the box: the app says so.
        open(dir, "clip.mp4");
        assertEquals(cloud.getString(R.string.remote_video_warning),
                ((TextView) CloudTests.dialog().findViewById(R.id.dlg_content)).getText().toString());
        // On the box's Wi-Fi the app finds the box on the phone's network, and the video plays in
        // the built-in player, chosen once, from the box's own address.
        StartTests.onWifi();
        cloud.getActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan();
            }
        }, 30000));
        // The page starts again at the partitions when the box's mode changes.
        CloudTests.await("the partitions again", new Callable<Boolean>() {
            public Boolean call() {
                return dir.folderLevel == 0;
            }
        });
        openRootFolder(dir);
        open(dir, "clip.mp4");
        CloudTests.dialog().findViewById(R.id.button_once).performClick();
        Intent player = StartTests.nextStarted();
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
        String url = ((VodPlayerParams) player.getSerializableExtra(VodPlayerActivity.INTENT_KEY_VOD_PLAYER_PARAMS))
                .getCurrentEpisode().mUrl;
        assertTrue(url, url.startsWith("http://127.0.0.1:" + standIns.box.httpPort() + BoxDisk.ROOT + "/clip.mp4"));
        Intent image = open(dir, "sea.jpg");
        assertNotNull(image);
        assertTrue(image.getComponent().getClassName(), image.getComponent().getClassName().contains("ImageViewer"));

        // A document is fetched to the phone, then can be opened.
        Intent doc = open(dir, "notes.txt");
        assertEquals(DocFilePreviewActivity.class.getName(), doc.getComponent().getClassName());
        final File local = new File(doc.getStringExtra("local_path"));
        final DocFilePreviewActivity preview = StartTests.launch(doc);
        CloudTests.await("the document fetched", new Callable<Boolean>() {
            public Boolean call() {
                return local.length() == 5 && preview.findViewById(R.id.tv_open_file).isEnabled();
            }
        });
        assertEquals("hello", new String(Files.readAllBytes(local.toPath())));

        // A file of 100 MiB or more is offered to save or delete instead; here it is deleted.
        Intent tooLarge = open(dir, "huge.txt");
        assertEquals(CannotOpenFileActivity.class.getName(), tooLarge.getComponent().getClassName());
        CannotOpenFileActivity cannot = StartTests.launch(tooLarge);
        cannot.findViewById(R.id.tv_delete_file).performClick();
        final File huge = new File(disk, "huge.txt");
        CloudTests.await("the large file deleted", new Callable<Boolean>() {
            public Boolean call() {
                return !huge.exists();
            }
        });
        assertFalse(huge.exists());
    }
}
