/*
 * Walks the backup and album hub through one run against StandIns serving a temporary disk that
 * holds two backed-up phone photos and one other photo. The test signs in on Wi-Fi, opens the hub
 * and waits with MediaDisk.await at each step: the content fragment listing two files, the album
 * tab counting three photos, and the timeline grid drawing its first header. Fields the activity
 * does not expose are read by name with ReflectionHelpers, so renaming adapter, imageList or
 * timelineGridView breaks the test. The last step taps the top header and waits for the calendar.
 */
package com.cyvolio.timealbum.ui.backup;

import static com.cyvolio.timealbum.ui.backup.MediaDisk.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.timeline.CalendarFragment;
import com.cyvolio.timealbum.ui.view.TimelineGridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackupAndAlbumActivityTest {

    private static StandIns standIns;
    /**
     * The disk root handed to StandIns.start, created fresh for the class.
     */
    private static File disk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        disk = Files.createTempDirectory("media-hub-disk").toFile();
        // The folder under MobileBackup names one phone; its Camera folder gets two photos.
        File phone = new File(disk, "MobileBackup/Pixel(AA11)/Camera");
        // Small JPEGs, each with its own date arguments, so the timeline groups the photos under
        // more than one header.
        MediaDisk.jpeg(new File(phone, "IMG_1.jpg"), 64, 48, 0xff0000, 2016, 3, 5);
        MediaDisk.jpeg(new File(phone, "IMG_2.jpg"), 64, 48, 0x00ff00, 2016, 3, 6);
        // Outside MobileBackup, so it counts in the album but not among the phone's backed-up
        // files.
        MediaDisk.jpeg(new File(disk, "Photos/beach.jpg"), 64, 48, 0x0000ff, 2015, 8, 1);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void hub() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-hub");
        final ActivityController<BackupAndAlbumActivity> controller = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup();
        final BackupAndAlbumActivity activity = controller.get();
        // Waits until the fragment tagged DevContentTag exists before reading its list.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("DevContentTag") != null;
            }
        });
        // One phone backs up to the box, so the hub opens its files straight away.
        final Object content = activity.getSupportFragmentManager().findFragmentByTag("DevContentTag");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Read by field name; it may be null until the list is set, which the check
                // allows.
                BaseAdapter adapter = ReflectionHelpers.getField(content, "adapter");
                // Two rows: the two Camera photos.
                return adapter != null && adapter.getCount() == 2;
            }
        });
        // The album tab shows every photo of the box on the timeline.
        activity.switchTab(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                ImageCollection photos = ReflectionHelpers.getField(activity.timelineFragment, "imageList");
                // Three: both backed-up photos and the one under Photos.
                return photos.getTotalCount() == 3;
            }
        });
        // The grid lays out its date headers in the app's fonts.
        final GridView grid = ((TimelineGridView) ReflectionHelpers.getField(activity.timelineFragment, "timelineGridView")).getRefreshableView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The grid has children only once laid out; before that getChildAt(0) would return
                // null.
                return grid.getChildCount() > 0;
            }
        });
        // A tap on the top date header opens the calendar.
        View header = grid.getChildAt(0);
        // The first child is a date header, whose day text shows.
        assertEquals(View.VISIBLE, header.findViewById(R.id.dayText).getVisibility());
        // The position is the first visible one, which is the header taken above; the item id
        // passed is 0.
        grid.performItemClick(header, grid.getFirstVisiblePosition(), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return CalendarFragment.isShowing(activity);
            }
        });
    }
}
