package com.cyvolio.timealbum.ui.downloaded_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;
import com.cyvolio.timealbum.ui.mine.MineStandIns;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;
import com.cyvolio.timealbum.ui.xzbmain.mainfragment.XZBMainFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 8: from the main screen, a quick-access folder and the files the box downloaded; deleting a
 * downloaded folder drops it from quick access.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedActivityTest {

    /**
     * The full box path of the downloaded folder; it must match both the stored quick-access entry
     * and the path that the downloaded list reports.
     */
    private static final String SHOW = BoxDisk.ROOT + "/TDDOWNLOAD/HolidayShow";
    private static StandIns standIns;
    private static File disk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        disk = Files.createTempDirectory("media-downloaded-disk").toFile();
        MediaDisk.video(new File(disk, "TDDOWNLOAD/HolidayShow/ep1.mp4"), 3000, 2016, 6, 1);
        MediaDisk.video(new File(disk, "TDDOWNLOAD/HolidayShow/ep2.mp4"), 3000, 2016, 6, 2);
        MediaDisk.jpeg(new File(disk, "TDDOWNLOAD/poster.jpg"), 64, 48, 0xff0000, 2016, 6, 3);
        // video() writes only zero bytes of the given size, so this is a 100-byte text file; it
        // still counts as one of the three listed entries.
        MediaDisk.video(new File(disk, "TDDOWNLOAD/notes.txt"), 100, 2016, 6, 4);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void quickAccessAndDownloadedFiles() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-downloaded");
        // A folder the user kept for quick access in the file manager.
        AppPreferences.getInstance().addQuickAccessDir(standIns.box.deviceId, SHOW);
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class).setup().get();
        StartTests.settle(1000);
        XZBMainFragment home = null;
        // Keeps the last XZBMainFragment found, and leaves home null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof XZBMainFragment ? (XZBMainFragment) f : home;
        }
        ListView quick = ReflectionHelpers.<PullToRefreshListView>getField(home, "pullRefreshListView").getRefreshableView();
        StartTests.tapRow(quick, "HolidayShow");
        Intent dir = StartTests.nextStarted();
        assertEquals(MineQueryDirActivity.class.getName(), dir.getComponent().getClassName());

        home.getView().findViewById(R.id.xzb_main_downloaded).performClick();
        Intent intent = StartTests.nextStarted();
        assertEquals(DownloadedActivity.class.getName(), intent.getComponent().getClassName());
        DownloadedActivity downloaded = StartTests.launch(intent);
        final DownloadedFilesFragment files = downloaded.filesFragment;
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                // The three entries are HolidayShow, poster.jpg and notes.txt; the episodes inside
                // the folder are not counted.
                return files.mAdapter.getCount() == 3;
            }
        });
        ListView list = (ListView) files.getView().findViewById(R.id.lv_downloaded_files);
        int folder = -1;
        // Scans all three rows and keeps the index of the folder row, because the list's order is
        // not assumed.
        for (int i = 0; i < 3; i++) {
            folder = files.mAdapter.getFile(i).isFolder() ? i : folder;
        }
        assertEquals(SHOW, files.mAdapter.getFile(folder).getPath());

        // Delete the folder: it leaves the list and quick access.
        list.getOnItemLongClickListener().onItemLongClick(list, null, folder, folder);
        ReflectionHelpers.<List<TextView>>getField(files.bottomBar, "buttonViews").get(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                return files.mAdapter.getCount() == 2
                        && AppPreferences.getInstance().getQuickAccessDirs(standIns.box.deviceId).isEmpty();
            }
        });
        assertTrue(!new File(disk, "TDDOWNLOAD/HolidayShow").exists());
    }
}
