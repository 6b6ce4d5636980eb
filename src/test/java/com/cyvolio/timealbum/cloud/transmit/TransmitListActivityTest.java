package com.cyvolio.timealbum.cloud.transmit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 5: the transfer list, with a phone file uploaded to the box through the upload picker and a
 * box file saved to the phone, each then deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitListActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void transfersRunAndAreDeletedFromTheList() throws Exception {
        CloudTests.signedIn(standIns);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransmitListActivity.class)
                .putExtra(TransmitListActivity.EXTRA_TRANSMIT_TYPE, TransmitListActivity.TYPE_UPLOAD);
        TransmitListActivity transfers = Robolectric.buildActivity(TransmitListActivity.class, intent).setup().get();
        CloudTests.awaitBox();
        StartTests.onWifi();

        // Upload: a phone file picked in the upload picker the add button opens.
        final UploadListFragment uploads = (UploadListFragment) transfers.fragments.get(TransmitListActivity.TYPE_UPLOAD);
        File local = new File(Files.createTempDirectory("phone").toFile(), "song.txt");
        Files.write(local.toPath(), new byte[300000]);
        transfers.findViewById(R.id.iv_add).performClick();
        transfers.findViewById(R.id.tv_add_doc).performClick();
        FileSelectActivity picker = StartTests.launch(StartTests.nextStarted());
        picker.onFilesChanged(Arrays.asList(local));
        picker.findViewById(R.id.btn_upload).performClick();
        CloudTests.await("the upload done", new Callable<Boolean>() {
            public Boolean call() {
                return uploads.completedTasks.size() == 1;
            }
        });
        UploadTaskInfo done = uploads.completedTasks.get(0);
        assertEquals(300000, standIns.box.disk.file(done.getRemoteDir() + "/song.txt").length());
        uploads.startEditingAt(0);
        uploads.onDeleteSelected();
        CloudTests.dialog().findViewById(R.id.btn_ok).performClick();
        CloudTests.await("the upload gone from the list", new Callable<Boolean>() {
            public Boolean call() {
                return uploads.allTasks.isEmpty();
            }
        });

        // Download: a box file to the phone, as the cloud pages' "save to phone" does.
        transfers.findViewById(R.id.tv_tab_download).performClick();
        final XlDownloadFragment downloads = (XlDownloadFragment) transfers.fragments.get(TransmitListActivity.TYPE_DOWNLOAD);
        List<XLFileBase> files = new ArrayList<XLFileBase>();
        files.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), BoxDisk.ROOT + "/notes.txt", 5));
        XLDownloadManager.getInstance().createDownloadTasks(files);
        CloudTests.await("the download done", new Callable<Boolean>() {
            public Boolean call() {
                DownloadTaskInfo task = named(downloads, "notes.txt");
                return task != null && new File(task.getLocalPath()).length() == 5;
            }
        });
        assertEquals("hello", new String(Files.readAllBytes(new File(named(downloads, "notes.txt").getLocalPath()).toPath())));
        downloads.startEditModeAt(downloads.displayTasks.indexOf(named(downloads, "notes.txt")));
        downloads.onDeleteSelected();
        CloudTests.dialog().findViewById(R.id.btn_ok).performClick();
        CloudTests.await("the download gone from the list", new Callable<Boolean>() {
            public Boolean call() {
                return named(downloads, "notes.txt") == null;
            }
        });
    }

    private static DownloadTaskInfo named(XlDownloadFragment downloads, String name) {
        for (DownloadTaskInfo task : downloads.displayTasks) {
            if (name.equals(task.getName())) {
                return task;
            }
        }
        return null;
    }
}
