package com.cyvolio.timealbum.cloud.transmit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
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
import java.util.List;
import java.util.concurrent.Callable;

/** Job 5: the transfer list, with a box file saved to the phone and a phone file uploaded to the box. */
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

        // Upload: a phone file into the box's movies folder.
        final UploadListFragment uploads = (UploadListFragment) transfers.fragments.get(TransmitListActivity.TYPE_UPLOAD);
        File local = new File(Files.createTempDirectory("phone").toFile(), "song.txt");
        Files.write(local.toPath(), new byte[300000]);
        UploadManager.getInstance().addTaskByPath(local.getPath(), BoxDisk.ROOT + "/movies");
        final File onBox = new File(CloudTests.disk(standIns), "movies/song.txt");
        CloudTests.await("the upload done", new Callable<Boolean>() {
            public Boolean call() {
                return onBox.length() == 300000 && uploads.completedTasks.size() == 1;
            }
        });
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
                return downloads.displayTasks.size() == 1 && new File(downloads.displayTasks.get(0).getLocalPath()).length() == 5;
            }
        });
        assertEquals("hello", new String(Files.readAllBytes(new File(downloads.displayTasks.get(0).getLocalPath()).toPath())));
        downloads.startEditModeAt(0);
        downloads.onDeleteSelected();
        CloudTests.dialog().findViewById(R.id.btn_ok).performClick();
        CloudTests.await("the download gone from the list", new Callable<Boolean>() {
            public Boolean call() {
                return downloads.displayTasks.isEmpty();
            }
        });
    }
}
