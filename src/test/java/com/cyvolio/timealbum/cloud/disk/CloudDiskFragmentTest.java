/*
 * Robolectric tests of the cloud tab's pages (recent, media, photo, document and storage) and of
 * the storage page's file actions, run against the services CloudTests starts. Files are written
 * to the box's disk once for the whole class; each test then signs in, opens the main screen or
 * the cloud tab, selects a page and waits with CloudTests.await, since listings arrive
 * asynchronously. Helpers find a listed file by name or by path suffix. The disk is shared by all
 * tests, so folders created, renamed or deleted by one test remain in place for any test that runs
 * after it.
 */
package com.cyvolio.timealbum.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 1: the cloud tab's five pages, and the storage page's file actions. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFragmentTest {

    /**
     * Started once in up and stopped in down; every test uses the same services and the same disk.
     */
    private static StandIns standIns;

    /**
     * Adds to the movies/trip.mp4 and notes.txt written by standInsWithFiles, so the media, photo
     * and document pages each have something to list.
     */
    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
        File disk = CloudTests.disk(standIns);
        Files.write(new File(disk, "clip.mp4").toPath(), new byte[4096]);
        Files.write(new File(disk, "report.txt").toPath(), "figures".getBytes());
        Files.write(new File(disk, "sea.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // two videos in one folder: a series
        new File(disk, "Series").mkdirs();
        // Two videos in one folder form a series; the video page is expected to show each one as a
        // separate tile.
        Files.write(new File(disk, "Series/ep1.mp4").toPath(), new byte[4096]);
        Files.write(new File(disk, "Series/ep2.mp4").toPath(), new byte[4096]);
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    /**
     * Returns the first file in the storage page's current listing with exactly this name, or null
     * when the listing is not loaded yet or has no such entry.
     */
    private static RemoteFile named(DiskDirFragment dir, String name) {
        if (dir.fileList != null) {
            for (RemoteFile f : dir.fileList) {
                if (name.equals(f.getName())) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Polls until the file's presence equals listed, so the same helper waits for a file to appear
     * after a create or rename and to disappear after a delete.
     */
    private static void awaitListed(final DiskDirFragment dir, final String name, final boolean listed) throws Exception {
        CloudTests.await(name + (listed ? " listed" : " gone"), new Callable<Boolean>() {
            public Boolean call() {
                return (named(dir, name) != null) == listed;
            }
        });
    }

    /**
     * Matches on a "/"+name path suffix, so "ep1.mp4" does not match a file named "xep1.mp4"; a
     * null list counts as not containing the file.
     */
    private static boolean has(List<XLFileBase> files, String name) {
        if (files != null) {
            for (XLFileBase f : files) {
                if (f.getPath().endsWith("/" + name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePagesListTheBoxFiles() throws Exception {
        CloudTests.signedIn(standIns);
        XZBMainActivity main = CloudTests.openMain();
        // Recorded as the app records a file saved to the phone (type 2).
        RecentAddFileTask.addFileToPath(null, null, BoxDisk.ROOT + "/report.txt", 7, 2, null);
        StartTests.settle(500);
        final CloudDiskFragment cloud = CloudTests.cloudTab(main);
        final RecentFragment recent = (RecentFragment) cloud.fragments.get(CloudDiskFragment.TAB_RECENT);
        CloudTests.await("the recent record", new Callable<Boolean>() {
            public Boolean call() {
                for (RecentFileItem item : recent.recentFileItemList) {
                    // Both the path and the recent type 2 must match; a record of the same file
                    // with another type does not end the wait.
                    if ((BoxDisk.ROOT + "/report.txt").equals(item.getRemotePath()) && item.getRecentType() == 2) {
                        return true;
                    }
                }
                return false;
            }
        });
        cloud.selectTab(CloudDiskFragment.TAB_MEDIA);
        final VideoFragment videos = (VideoFragment) cloud.fragments.get(CloudDiskFragment.TAB_MEDIA);
        CloudTests.await("the video page", new Callable<Boolean>() {
            public Boolean call() {
                return has(videos.fileList, "clip.mp4") && has(videos.fileList, "ep1.mp4");
            }
        });
        // A video of a series is a tile of its own; a tap opens it (away from the box's Wi-Fi the app says where it plays).
        int ep1 = 0;
        // Cannot run past the end of the list, because the wait above has already seen ep1.mp4 in
        // fileList; the index assumes grid positions follow fileList order.
        while (!videos.fileList.get(ep1).getPath().endsWith("/ep1.mp4")) {
            ep1++;
        }
        videos.pullToRefreshGridView.getRefreshableView().performItemClick(null, ep1, ep1);
        // The test has not switched to Wi-Fi yet, so opening the video shows the remote-video
        // warning instead of the player.
        assertEquals(cloud.getString(R.string.remote_video_warning),
                ((TextView) CloudTests.dialog().findViewById(R.id.dlg_content)).getText().toString());
        cloud.selectTab(CloudDiskFragment.TAB_PHOTO);
        CloudTests.await("the photo page", new Callable<Boolean>() {
            public Boolean call() {
                // The page counts as loaded once it holds at least one photo; sea.jpg is the only
                // image on the disk.
                List<?> photos = ((PhotoListFragment) cloud.fragments.get(CloudDiskFragment.TAB_PHOTO)).photos;
                return photos != null && !photos.isEmpty();
            }
        });
        cloud.selectTab(CloudDiskFragment.TAB_DOC);
        CloudTests.await("the doc page", new Callable<Boolean>() {
            public Boolean call() {
                return has(((DocFragment) cloud.fragments.get(CloudDiskFragment.TAB_DOC)).files, "report.txt");
            }
        });
    }

    @Test
    public void aTappedRowOpensTheFolderItShows() throws Exception {
        // Created before signing in, so the first listing of the partition already includes them;
        // summer is the row that shows Photos has opened.
        new File(CloudTests.disk(standIns), "Docs").mkdirs();
        new File(CloudTests.disk(standIns), "Photos/summer").mkdirs();
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        cloud.selectTab(CloudDiskFragment.TAB_STORAGE);
        DiskDirFragment dir = (DiskDirFragment) cloud.fragments.get(CloudDiskFragment.TAB_STORAGE);
        ListView list = dir.refreshListView.getRefreshableView();
        StartTests.tapRow(list, "Volume1");
        StartTests.tapRow(list, "Photos");
        StartTests.shownRow(list, "summer");
        // Tapping "Photos" sets the current path to that folder under the disk root.
        assertEquals(BoxDisk.ROOT + "/Photos", dir.getCurrentPath());
    }

    @Test
    public void theStoragePageBrowsesAndChangesTheBoxFolders() throws Exception {
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        assertTrue(cloud.isVisible());
        // One fragment per page of the cloud tab.
        assertEquals(5, cloud.fragments.size());

        cloud.selectTab(CloudDiskFragment.TAB_STORAGE);
        final DiskDirFragment dir = (DiskDirFragment) cloud.fragments.get(CloudDiskFragment.TAB_STORAGE);
        // The storage page first lists partitions; files appear only after the "Volume1" row is
        // opened.
        StartTests.tapRow(dir.refreshListView.getRefreshableView(), "Volume1");
        awaitListed(dir, "movies", true);
        awaitListed(dir, "notes.txt", true);
        File disk = CloudTests.disk(standIns);

        // New folder: an empty name is refused and the dialog stays; a name makes the folder.
        cloud.getView().findViewById(R.id.iv_new_folder).performClick();
        Dialog newFolder = CloudTests.dialog();
        // With the name field empty, create is refused and the dialog remains open, which the next
        // assertion checks.
        newFolder.findViewById(R.id.btn_create_folder).performClick();
        assertTrue(newFolder.isShowing());
        ((EditText) newFolder.findViewById(R.id.et_edit_folder_name)).setText("trips");
        newFolder.findViewById(R.id.btn_create_folder).performClick();
        awaitListed(dir, "trips", true);
        // The folder must exist on the box's disk, not only in the listing.
        assertTrue(new File(disk, "trips").isDirectory());

        // The ListView may wrap its adapter in a HeaderViewListAdapter when it has header or
        // footer views, so the file adapter is taken from inside it in that case.
        ListAdapter wrapped = dir.refreshListView.getRefreshableView().getAdapter();
        DiskDirFragment.FileListAdapter files = (DiskDirFragment.FileListAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);

        files.showRenameDialog(named(dir, "notes.txt"));
        Dialog rename = CloudTests.dialog();
        ((EditText) rename.findViewById(R.id.et_edit_name)).setText("memo.txt");
        rename.findViewById(R.id.btn_ok).performClick();
        awaitListed(dir, "memo.txt", true);
        assertTrue(new File(disk, "memo.txt").isFile());
        // A rename moves the file: the new name exists and the old one is gone.
        assertFalse(new File(disk, "notes.txt").exists());

        files.showDeleteDialog(named(dir, "movies"));
        // Confirms directly through the fragment's delete dialog; the folder and the trip.mp4
        // inside it are removed from the disk.
        dir.itemDeleteDialog.confirmButton.performClick();
        awaitListed(dir, "movies", false);
        assertFalse(new File(disk, "movies").exists());

        // Saving to the phone on Wi-Fi (on mobile data the app asks first).
        StartTests.onWifi();
        // Task count taken before the save, so the wait below succeeds only if the save adds a new
        // download task.
        final int before = XLDownloadManager.getInstance().getTaskMap().size();
        files.saveToPhone(named(dir, "memo.txt"));
        CloudTests.await("a download task", new Callable<Boolean>() {
            public Boolean call() {
                return XLDownloadManager.getInstance().getTaskMap().size() > before;
            }
        });
    }

    @Test
    public void aFileMenuAfterAFolderMenuOffersShare() throws Exception {
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        cloud.selectTab(CloudDiskFragment.TAB_STORAGE);
        DiskDirFragment dir = (DiskDirFragment) cloud.fragments.get(CloudDiskFragment.TAB_STORAGE);
        StartTests.tapRow(dir.refreshListView.getRefreshableView(), "Volume1");
        awaitListed(dir, "Series", true);
        awaitListed(dir, "report.txt", true);
        ListAdapter wrapped = dir.refreshListView.getRefreshableView().getAdapter();
        DiskDirFragment.FileListAdapter files = (DiskDirFragment.FileListAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);

        // The folder menu is opened and dismissed first, then the file menu is shown through the
        // same fullMenuDialog field.
        files.showFullMenu(named(dir, "Series"));
        dir.fullMenuDialog.dismiss();
        files.showFullMenu(named(dir, "report.txt"));
        // The view with id 1 in the file menu must show the first entry of MENU_FILE_FULL.
        assertEquals(DiskDirFragment.MENU_FILE_FULL[0], ((TextView) dir.fullMenuDialog.findViewById(1)).getText().toString());
    }

    @Test
    public void aDayWithOneRowOfPhotosCanBeSelectedWhole() throws Exception {
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        cloud.selectTab(CloudDiskFragment.TAB_PHOTO);
        final PhotoListFragment photos = (PhotoListFragment) cloud.fragments.get(CloudDiskFragment.TAB_PHOTO);
        CloudTests.await("the photo page", new Callable<Boolean>() {
            public Boolean call() {
                return photos.photos != null && !photos.photos.isEmpty();
            }
        });
        // Puts the photo page into selection mode, which is when the day header's checkbox can be
        // shown.
        cloud.getView().findViewById(R.id.iv_select_item).performClick();
        // sea.jpg is the only photo: one row, under its day's header.
        int header = photos.rows.size() - 2;
        View row = photos.adapter.getView(header, null, photos.listView.getRefreshableView());
        // A day with just one row still shows its select-all checkbox.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cb_select_date).getVisibility());
    }
}
