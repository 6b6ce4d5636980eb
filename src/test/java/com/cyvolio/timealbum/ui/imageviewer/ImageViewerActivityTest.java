package com.cyvolio.timealbum.ui.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.backup.MediaDisk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File phone = new File(Files.createTempDirectory("media-viewer-disk").toFile(), "MobileBackup/Pixel(AA11)/Camera");
        MediaDisk.jpeg(new File(phone, "IMG_1.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        MediaDisk.jpeg(new File(phone, "IMG_2.jpg"), 64, 48, 0x00ff00, 2016, 3, 6);
        standIns = StandIns.start(phone.getParentFile().getParentFile().getParentFile());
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
        for (int i = 0; i < 150; i++) {
            StartTests.settle(100);
            grid = (GridView) hub.findViewById(R.id.gridview);
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2) {
                break;
            }
        }
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent intent = StartTests.nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());

        ImageViewerActivity viewer = StartTests.launch(intent);
        StartTests.settle(500);
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        String second = viewer.titleText.getText().toString();
        viewer.viewPager.setCurrentItem(0);
        StartTests.settle(300);
        String first = viewer.titleText.getText().toString();
        assertTrue(first + " " + second, first.startsWith("IMG_") && second.startsWith("IMG_") && !first.equals(second));

        // The tool bar's button labelled 删除 asks to delete the photo.
        ArrayList<View> delete = new ArrayList<View>();
        viewer.getWindow().getDecorView().findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, delete.size());
        delete.get(0).performClick();
        ArrayList<View> asked = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(asked,
                String.format(viewer.getString(R.string.timeline_delete_tips), 1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, asked.size());
    }
}
