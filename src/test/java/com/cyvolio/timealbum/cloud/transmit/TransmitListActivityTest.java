/*
 * Exercises TransmitListActivity's upload and download tabs end to end. Each test opens the list,
 * and openOnWifi also waits for the box and puts the phone on Wi-Fi before returning. Tab
 * fragments are read from transfers.fragments by tab type. Rows are built through each fragment's
 * taskAdapter, and operate returns a row's iv_operate button, so a click goes through the row's
 * own handler. The first test uploads three files and downloads one large file, pausing and
 * resuming each. The second checks that an edit-mode pick stays on its task when rows shift, and
 * the third checks the shown tab after a new intent.
 */
package com.cyvolio.timealbum.cloud.transmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 5: the transfer list, with phone files uploaded to the box through the upload picker and a
 * box file saved to the phone, each paused and resumed from its row, then deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitListActivityTest {

    /**
     * 64 MiB: the download is paused immediately after it is created, and this is also the size
     * the resumed download must reach on the phone.
     */
    private static final int BIG = 64 * 1024 * 1024;
    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
        // setLength sizes big.bin without writing its bytes. It is made once for the class, in the
        // box disk directory, so every test can see it.
        RandomAccessFile big = new RandomAccessFile(new File(CloudTests.disk(standIns), "big.bin"), "rw");
        big.setLength(BIG);
        big.close();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    /** The transfer list opened at a tab, once the box is known and the phone is on its Wi-Fi. */
    static TransmitListActivity openOnWifi(int type) throws Exception {
        // Builds the activity with the tab extra, waits for the box, then switches to Wi-Fi, so
        // each caller starts from the same box and network state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransmitListActivity.class)
                .putExtra(TransmitListActivity.EXTRA_TRANSMIT_TYPE, type);
        TransmitListActivity transfers = Robolectric.buildActivity(TransmitListActivity.class, intent).setup().get();
        CloudTests.awaitBox();
        StartTests.onWifi();
        return transfers;
    }

    @Test
    public void transfersRunPauseResumeAndAreDeletedFromTheList() throws Exception {
        CloudTests.signedIn(standIns);
        TransmitListActivity transfers = openOnWifi(TransmitListActivity.TYPE_UPLOAD);

        // Upload: three phone files picked in the upload picker the add button opens; two go at once.
        final UploadListFragment uploads = (UploadListFragment) transfers.fragments.get(TransmitListActivity.TYPE_UPLOAD);
        File phone = Files.createTempDirectory("phone").toFile();
        List<File> picked = new ArrayList<File>();
        for (String name : new String[]{"song.txt", "talk.txt", "memo.txt"}) {
            File local = new File(phone, name);
            // Each file is 300000 bytes, the length later checked on the box for the third upload.
            Files.write(local.toPath(), new byte[300000]);
            picked.add(local);
        }
        // The add button opens a choice whose document entry starts FileSelectActivity. That
        // started intent is launched and handed the three files as if the user had picked them.
        transfers.findViewById(R.id.iv_add).performClick();
        transfers.findViewById(R.id.tv_add_doc).performClick();
        FileSelectActivity picker = StartTests.launch(StartTests.nextStarted());
        picker.onFilesChanged(picked);
        picker.findViewById(R.id.btn_upload).performClick();
        // The third waits its turn; its row's button pauses it, and it stays off the box while the others finish.
        UploadTaskInfo third = null;
        for (UploadTaskInfo task : uploads.allTasks) {
            // Keeps the last task whose status is 66; if no task matches, third stays null.
            third = task.getTaskStatus() == 66 ? task : third;
        }
        operate(uploads, third).performClick();
        // The click must change the status from 66 to 67 at once, with no wait.
        assertEquals(67, third.getTaskStatus());
        CloudTests.await("two uploads done", new Callable<Boolean>() {
            public Boolean call() {
                return uploads.completedTasks.size() == 2;
            }
        });
        // Three more seconds after the other uploads finish show that the paused task does not
        // restart by itself: it must still be 67 and still be absent from the box.
        StartTests.settle(3000);
        assertEquals(67, third.getTaskStatus());
        assertFalse(standIns.box.disk.file(third.getRemoteDir() + "/" + third.getTaskName()).exists());
        // The same button resumes it.
        operate(uploads, third).performClick();
        CloudTests.await("the third upload done", new Callable<Boolean>() {
            public Boolean call() {
                return uploads.completedTasks.size() == 3;
            }
        });
        // The resumed upload must land whole: 300000 bytes at its remote dir plus task name.
        assertEquals(300000, standIns.box.disk.file(third.getRemoteDir() + "/" + third.getTaskName()).length());
        // A finished row's time must begin with the current year and a dash; for a year Y, the
        // prefix is "Y-".
        assertTrue(taskTime(uploads.taskAdapter.getView(uploads.allTasks.indexOf(third), null, null)).startsWith(thisYear()));
        // Edit mode starts at row 0, then every row is selected and deleted; the confirm dialog's
        // OK must be pressed before the list can empty.
        uploads.startEditingAt(0);
        uploads.selectAll();
        uploads.onDeleteSelected();
        CloudTests.dialog().findViewById(R.id.btn_ok).performClick();
        CloudTests.await("the uploads gone from the list", new Callable<Boolean>() {
            public Boolean call() {
                return uploads.allTasks.isEmpty();
            }
        });

        // Download: a large box file to the phone, as the cloud pages' "save to phone" does; its
        // row's button pauses it at once, and then fetches it again.
        transfers.findViewById(R.id.tv_tab_download).performClick();
        final XlDownloadFragment downloads = (XlDownloadFragment) transfers.fragments.get(TransmitListActivity.TYPE_DOWNLOAD);
        List<XLFileBase> files = new ArrayList<XLFileBase>();
        // An AlbumFileItem on the current device, with path and size BIG, is what
        // createDownloadTasks takes to queue the file.
        files.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), BoxDisk.ROOT + "/big.bin", BIG));
        XLDownloadManager.getInstance().createDownloadTasks(files);
        // Clicked straight after the task is created, so the pause comes long before 64 MiB could
        // arrive.
        operate(downloads, named(downloads, "big.bin")).performClick();
        CloudTests.await("the download paused", new Callable<Boolean>() {
            public Boolean call() {
                return named(downloads, "big.bin").getStatus() == 4;
            }
        });
        StartTests.settle(1000);
        final File saved = new File(named(downloads, "big.bin").getLocalPath());
        // After another second the saved file must still be shorter than BIG, which shows the
        // pause held.
        assertTrue(saved.length() < BIG);
        operate(downloads, named(downloads, "big.bin")).performClick();
        CloudTests.await("the download done", new Callable<Boolean>() {
            public Boolean call() {
                DownloadTaskInfo task = named(downloads, "big.bin");
                // named returns null when no row carries the name, so the check guards against
                // null before reading the status.
                return task != null && task.getStatus() == 8 && saved.length() == BIG;
            }
        });
        // The finished download's row shows when it finished.
        assertTrue(taskTime(downloads.taskAdapter.getView(downloads.displayTasks.indexOf(named(downloads, "big.bin")), null, null))
                .startsWith(thisYear()));
        // Selects the finished download's row in edit mode and deletes it through the same confirm
        // dialog the uploads used.
        downloads.startEditModeAt(downloads.displayTasks.indexOf(named(downloads, "big.bin")));
        downloads.onDeleteSelected();
        CloudTests.dialog().findViewById(R.id.btn_ok).performClick();
        CloudTests.await("the download gone from the list", new Callable<Boolean>() {
            public Boolean call() {
                return named(downloads, "big.bin") == null;
            }
        });
    }

    @Test
    public void aPickedDownloadStaysPickedWhenRowsShift() throws Exception {
        CloudTests.signedIn(standIns);
        TransmitListActivity transfers = openOnWifi(TransmitListActivity.TYPE_DOWNLOAD);
        final XlDownloadFragment downloads = (XlDownloadFragment) transfers.fragments.get(TransmitListActivity.TYPE_DOWNLOAD);
        List<XLFileBase> files = new ArrayList<XLFileBase>();
        for (String name : new String[]{"one.txt", "two.txt", "three.txt"}) {
            // Three 1000-byte files are put on the box disk and queued together; the test waits
            // until all three have finished.
            Files.write(new File(CloudTests.disk(standIns), name).toPath(), new byte[1000]);
            files.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), BoxDisk.ROOT + "/" + name, 1000));
        }
        XLDownloadManager.getInstance().createDownloadTasks(files);
        CloudTests.await("three downloads done", new Callable<Boolean>() {
            public Boolean call() {
                return downloads.finishedTasks.size() == 3;
            }
        });
        // The second row is picked; the first task then leaves the list, so the third moves up.
        downloads.startEditModeAt(1);
        // third is held as an object, not as an index, so after the shift indexOf finds it at its
        // new row.
        DownloadTaskInfo third = downloads.displayTasks.get(2);
        // Removes the first task through the manager, not through the list's delete, so rows shift
        // under the edit-mode pick. Example: the pick is at index 1; removing index 0 moves third
        // from 2 to 1.
        XLDownloadManager.getInstance().removeTasks(true, downloads.displayTasks.get(0).getId());
        StartTests.settle(1000);
        View row = downloads.taskAdapter.getView(downloads.displayTasks.indexOf(third), null, null);
        // Passes if edit mode has ended or the checkbox of the task that moved up is clear. A pick
        // kept by row position would now show on third, which sits at the picked index 1.
        assertFalse(downloads.editing && ((CheckBox) row.findViewById(R.id.select_checkbox)).isChecked());
        // Iterates over a copy so removals cannot change the list being looped over. Clearing
        // every task here keeps them out of later tests.
        for (DownloadTaskInfo task : new ArrayList<DownloadTaskInfo>(downloads.displayTasks)) {
            XLDownloadManager.getInstance().removeTasks(true, task.getId());
        }
    }

    @Test
    public void theListOpenedAgainShowsTheTabAskedFor() throws Exception {
        CloudTests.signedIn(standIns);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransmitListActivity.class)
                .putExtra(TransmitListActivity.EXTRA_TRANSMIT_TYPE, TransmitListActivity.TYPE_DOWNLOAD);
        ActivityController<TransmitListActivity> controller = Robolectric.buildActivity(TransmitListActivity.class, intent).setup();
        // The running list is asked for again, now for its upload tab, as start(context, TYPE_UPLOAD) asks.
        controller.newIntent(new Intent(intent).putExtra(TransmitListActivity.EXTRA_TRANSMIT_TYPE, TransmitListActivity.TYPE_UPLOAD));
        TransmitListActivity transfers = controller.get();
        // Compares the pager's page with TYPE_UPLOAD, which relies on tab types doubling as page
        // indexes.
        assertEquals(TransmitListActivity.TYPE_UPLOAD, transfers.pager.getCurrentItem());
        assertTrue(transfers.findViewById(R.id.tv_tab_upload).isSelected());
        // The shown tab is underlined, and a tap on the other tab moves the underline there.
        assertEquals(View.VISIBLE, transfers.findViewById(R.id.v_underline_upload).getVisibility());
        transfers.findViewById(R.id.tv_tab_download).performClick();
        assertEquals(View.VISIBLE, transfers.findViewById(R.id.v_underline_download).getVisibility());
        // The underline moves rather than being copied: the upload underline must go INVISIBLE
        // once download is shown.
        assertEquals(View.INVISIBLE, transfers.findViewById(R.id.v_underline_upload).getVisibility());
    }

    private static String taskTime(View row) {
        return ((TextView) row.findViewById(R.id.tv_task_time)).getText().toString();
    }

    private static String thisYear() {
        // Current year plus a dash, the prefix the row times are checked against; the rest of the
        // time format is not checked.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "-";
    }

    /** The pause or resume button of the task's row, as the list shows it now. */
    private static View operate(UploadListFragment uploads, UploadTaskInfo task) {
        // getView builds the row fresh, with no convertView and no parent, so the button reflects
        // the task's current state. indexOf gives -1 if the task has left allTasks.
        return uploads.taskAdapter.getView(uploads.allTasks.indexOf(task), null, null).findViewById(R.id.iv_operate);
    }

    private static View operate(XlDownloadFragment downloads, DownloadTaskInfo task) {
        return downloads.taskAdapter.getView(downloads.displayTasks.indexOf(task), null, null).findViewById(R.id.iv_operate);
    }

    private static DownloadTaskInfo named(XlDownloadFragment downloads, String name) {
        // Linear search over displayTasks: returns the first task whose name matches, or null when
        // none does.
        for (DownloadTaskInfo task : downloads.displayTasks) {
            if (name.equals(task.getName())) {
                return task;
            }
        }
        return null;
    }
}
