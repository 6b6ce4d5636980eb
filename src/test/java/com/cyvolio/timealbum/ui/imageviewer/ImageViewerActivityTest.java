package com.cyvolio.timealbum.ui.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.backup.MediaDisk;
import com.cyvolio.timealbum.ui.share.ShareHelper;
import com.cyvolio.timealbum.ui.view.TimelineGridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File phone = new File(Files.createTempDirectory("media-viewer-disk").toFile(), "MobileBackup/Pixel(AA11)/Camera");
        MediaDisk.jpeg(new File(phone, "IMG_1.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        MediaDisk.jpeg(new File(phone, "IMG_2.jpg"), 64, 48, 0x00ff00, 2016, 3, 6);
        // Three levels up from Camera, past the phone folder and MobileBackup, is the temporary
        // disk root that holds both the backup and the Photos folder.
        File disk = phone.getParentFile().getParentFile().getParentFile();
        // With these, the album holds one photo more than two pages of 90.
        for (int i = 3; i <= 181; i++) {
            MediaDisk.jpeg(new File(disk, "Photos/P_" + i + ".jpg"), 8, 8, 0x0000ff, 2016, 3, 4);
        }
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void tappedBackupOpensTheViewerThatPagesThroughTheSource() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-viewer");
        BackupAndAlbumActivity hub = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup().get();
        GridView grid = null;
        // Polls up to 150 rounds of 100 ms until the grid shows exactly the two backed-up photos;
        // the Photos folder does not appear in this grid.
        for (int i = 0; i < 150; i++) {
            StartTests.settle(100);
            grid = (GridView) hub.findViewById(R.id.gridview);
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2) {
                break;
            }
        }
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the second photo, so the viewer must open at index 1.
        grid.performItemClick(null, 1, 1);
        Intent intent = StartTests.nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());

        ImageViewerActivity viewer = StartTests.launch(intent);
        StartTests.settle(500);
        // The viewer holds only the tapped backup's two photos, not the whole disk.
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        String second = viewer.titleText.getText().toString();
        viewer.viewPager.setCurrentItem(0);
        StartTests.settle(300);
        String first = viewer.titleText.getText().toString();
        // Both titles are backup file names and they differ, which shows that the page change
        // reloaded the title.
        assertTrue(first + " " + second, first.startsWith("IMG_") && second.startsWith("IMG_") && !first.equals(second));

        // With the box on the phone's network, the button labelled 分享 shares the photo's
        // thumbnail once it has come: its 微信 hands the picture to the share sheet.
        assertTrue(XZBDeviceManager.getInstance().getCurrentDevice().isLan());
        final ImageViewerActivity shown = viewer;
        StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls loadThumbnail for the first photo, which is the one on screen after the
                // move back to index 0.
                return shown.loadThumbnail(shown.imageFileCollection.getFileItem(0)) != null;
            }
        }, 10000);
        ArrayList<View> share = new ArrayList<View>();
        viewer.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, share.size());
        share.get(0).performClick();
        View platforms = ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_platforms);
        assertNotNull("the share dialog", platforms);
        // Picks the platform view by its ShareHelper tag inside the dialog's row of platforms.
        platforms.findViewWithTag(ShareHelper.WEIXIN_TYPE).performClick();
        Intent sheet = StartTests.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser must wrap an intent that carries a stream extra, which is the shared
        // picture.
        assertNotNull(((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // The tool bar's button labelled 删除 asks to delete the photo, once the box has answered
        // its first check (a second sign-in in this process gets here before it has).
        StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isRemoteAndFlagSet();
            }
        }, 10000);
        ArrayList<View> delete = new ArrayList<View>();
        viewer.getWindow().getDecorView().findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, delete.size());
        delete.get(0).performClick();
        ArrayList<View> asked = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(asked,
                String.format(viewer.getString(R.string.timeline_delete_tips), 1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, asked.size());
    }

    @Test
    public void swipingToTheLastLoadedPhotoOfTheAlbumLoadsTheNextPage() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-viewer-paging");
        ActivityController<BackupAndAlbumActivity> hubScreen = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup();
        final BackupAndAlbumActivity hub = hubScreen.get();
        StartTests.settle(1000);
        ArrayList<View> tab = new ArrayList<View>();
        // Finds the tab to tap by its escaped label text; the fragment it shows is the one tagged
        // tab1.
        hub.getWindow().getDecorView().findViewsWithText(tab, "\u76f8\u518c", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        // The album's grid loads two pages of 90.
        StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Fragment album = hub.getSupportFragmentManager().findFragmentByTag("tab1");
                // getTotalCount is read by reflection from the fragment's imageList; 180 leaves
                // the 181st photo for a later page.
                return album != null && ((ImageCollection) ReflectionHelpers.getField(album, "imageList")).getTotalCount() == 180;
            }
        }, 15000);
        Fragment album = hub.getSupportFragmentManager().findFragmentByTag("tab1");
        ((TimelineGridView) ReflectionHelpers.getField(album, "timelineGridView")).getRefreshableView().performItemClick(null, 1, 1);
        final ImageViewerActivity viewer = StartTests.launch(StartTests.nextStarted());
        // As on a phone, the album under the viewer is stopped and lays nothing out.
        hubScreen.pause().stop();
        ReflectionHelpers.callInstanceMethod(hub.getWindow().getDecorView().getViewRootImpl(), "setWindowStopped",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        StartTests.settle(500);
        // The viewer starts with the album's 180 loaded photos.
        assertEquals(180, viewer.viewPager.getAdapter().getCount());
        // Index 179 is the last loaded photo; reaching it must make the collection fetch the next
        // page, which holds one photo.
        viewer.viewPager.setCurrentItem(179);
        StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return viewer.viewPager.getAdapter().getCount() == 181;
            }
        }, 5000);
        assertEquals(181, viewer.viewPager.getAdapter().getCount());
        viewer.viewPager.setCurrentItem(180);
        StartTests.settle(500);
        // Index 180 now exists, so the pager rests on the 181st photo.
        assertEquals(180, viewer.viewPager.getCurrentItem());
    }
}
