package com.cyvolio.timealbum.ui.remotedownload;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.next;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.standins.Torrents;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * BT tasks: a .torrent on the phone's storage, picked through the storage and file lists, is
 * checked on the box and becomes a task with the sub-files the user keeps, whose finished files
 * are then browsed; a .torrent the box downloaded is fetched from it, checked and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BtTasksTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The box's disk is a fresh temp directory each time the class runs, so files left by an
        // earlier run are not seen.
        standIns = StandIns.start(Files.createTempDirectory("bt-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Polls until the sub-file list has an adapter, which is taken as the box's answer to the
     * torrent check, then returns that adapter; await fails the test after its 20-second limit.
     */
    private static BtFileBrowseActivity.BtFileListAdapter subFiles(final BtFileBrowseActivity browse) throws Exception {
        await("the torrent checked on the box", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) browse.findViewById(R.id.subFileList)).getAdapter() != null;
            }
        });
        return (BtFileBrowseActivity.BtFileListAdapter) ((ListView) browse.findViewById(R.id.subFileList)).getAdapter();
    }

    @Test
    public void aTorrentOnThePhoneBecomesABtTaskWhoseFinishedFilesAreBrowsed() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "bt-user");
        // A high speed, so the three 60000-byte files, 180000 bytes in all, can finish while the
        // test waits for the finished list.
        standIns.yc.setSpeed(100L * 1024 * 1024);
        Torrents.Torrent trip = standIns.torrents.make("Trip", new String[]{"day1.mp4", "day2.mp4", "day3.mp4"},
                new long[]{60000, 60000, 60000}, standIns.search.url() + "/announce");
        // The torrent bytes go into the emulated external storage root, the directory the storage
        // list is matched against below.
        File phone = Environment.getExternalStorageDirectory();
        phone.mkdirs();
        Files.write(new File(phone, "Trip.torrent").toPath(), trip.bytes);

        // The create screen's BT entry, the phone's storages, then the file list of the storage.
        CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class).setup().get();
        create.findViewById(R.id.create_bt_tv).performClick();
        BtFileFromExternalStorageActivity storages = next(BtFileFromExternalStorageActivity.class);
        StartTests.settle(200);
        ListView storageList = (ListView) storages.findViewById(R.id.file_list);
        // The loop starts at row 1, so row 0 is never compared; every later row whose item equals
        // the storage root is clicked.
        for (int i = 1; i < storageList.getAdapter().getCount(); i++) {
            if (phone.equals(storageList.getAdapter().getItem(i))) {
                storageList.performItemClick(null, i, i);
            }
        }
        FileListActivity files = next(FileListActivity.class);
        StartTests.settle(200);
        ListView fileList = (ListView) files.findViewById(R.id.file_list);
        // Rows are matched by file name only; if none matches, nothing is clicked and the next()
        // below times out.
        for (int i = 0; i < fileList.getAdapter().getCount(); i++) {
            if ("Trip.torrent".equals(((File) fileList.getAdapter().getItem(i)).getName())) {
                fileList.performItemClick(null, i, i);
            }
        }
        // This confirms the dialog only if one is showing; otherwise it does nothing.
        RemoteBoxSession.acceptPrompt();

        // The box checks the torrent; the user leaves day2.mp4 out and downloads the rest.
        BtFileBrowseActivity browse = next(BtFileBrowseActivity.class);
        BtFileBrowseActivity.BtFileListAdapter subs = subFiles(browse);
        assertEquals(3, subs.getCount());
        ListView subList = (ListView) browse.findViewById(R.id.subFileList);
        // getView builds a real row view for index 1 so the click has one. Three rows listed,
        // minus this one, gives the 2 files asserted once the task has finished.
        subList.performItemClick(subs.getView(1, null, new FrameLayout(browse)), 1, 1);
        browse.findViewById(R.id.btnDownload).performClick();
        awaitCreated();

        // Once the box has finished it, the finished list opens the task's files: the two kept.
        final RemoteDownloadListActivity list = Robolectric.buildActivity(RemoteDownloadListActivity.class).setup().get();
        final TaskListAdapter finished = list.finishedPage.getAdapter();
        // A one-element array lets the anonymous Callable write the match. It stays -1 until a row
        // named Trip appears; if several do, the last one wins.
        final int[] row = {-1};
        await("the BT task finished", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < finished.getCount(); i++) {
                    row[0] = "Trip".equals(((TaskInfo) finished.getItem(i)).getName()) ? i : row[0];
                }
                return row[0] >= 0;
            }
        });
        // The task button of the finished row starts BtTaskBrowseActivity, which next() picks up.
        finished.getView(row[0], null, new FrameLayout(list)).findViewById(R.id.task_button).performClick();
        BtTaskBrowseActivity taskFiles = next(BtTaskBrowseActivity.class);
        final ListView taskFileList = (ListView) taskFiles.findViewById(R.id.subFileList);
        // Both an adapter and a visible list are required before the row count is read.
        await("the finished files listed", new Callable<Boolean>() {
            public Boolean call() {
                return taskFileList.getAdapter() != null && taskFileList.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, taskFileList.getAdapter().getCount());
        // The screens are finished so they do not stay open over the next test.
        taskFiles.finish();
        list.finish();
    }

    @Test
    public void aTorrentTheBoxDownloadedIsFetchedCheckedAndDownloaded() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "bt-user");
        Torrents.Torrent show = standIns.torrents.make("Show", new String[]{"ep1.mkv", "ep2.mkv"},
                new long[]{70000, 80000}, standIns.search.url() + "/announce");
        // Among the files the box downloaded, the .torrent: fetched from the box, checked there.
        DownloadedActivity downloaded = RemoteBoxSession.tapDownloaded(standIns, "Show.torrent", show.bytes);
        RemoteBoxSession.acceptPrompt();
        BtFileBrowseActivity browse = next(BtFileBrowseActivity.class);
        // Show has two sub-files, ep1.mkv and ep2.mkv; none is left out, so both are downloaded.
        assertEquals(2, subFiles(browse).getCount());
        browse.findViewById(R.id.btnDownload).performClick();
        awaitCreated();
        downloaded.finish();
    }

    /**
     * This waits until the latest toast equals the creation text, then resets the shadow toasts so
     * a later check starts with no toast.
     */
    private static void awaitCreated() throws Exception {
        await("the BT task created", new Callable<Boolean>() {
            public Boolean call() {
                return "创建下载任务成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }
}
