package com.cyvolio.timealbum.ui.backup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.photo_album.PhotoAlbumFragment;
import com.cyvolio.timealbum.ui.backup.photo_album_disk_list.PartitionListFragment;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 2: "my photos" on a photo-album box, from the hub's device list: partitions, folders, photos. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File disk = Files.createTempDirectory("media-photos-disk").toFile();
        MediaDisk.jpeg(new File(disk, "Trip/sea.jpg"), 64, 48, 0x0000ff, 2015, 8, 1);
        MediaDisk.jpeg(new File(disk, "Trip/sand.jpg"), 64, 48, 0xffff00, 2015, 8, 2);
        MediaDisk.video(new File(disk, "Trip/clip.mp4"), 3000, 2015, 8, 3); // not a photo
        MediaDisk.jpeg(new File(disk, "cat.jpg"), 64, 48, 0x00ff00, 2016, 1, 1);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Polls until the fragment is attached, has a view and has set its adapter field, so the
     * list's count is read only after the folder's entries have loaded.
     */
    private static ListView list(final PhotoAlbumFragment top) throws Exception {
        MediaDisk.await(new Callable<Boolean>() {
            public Boolean call() {
                return top.isAdded() && top.getView() != null
                        && ReflectionHelpers.getField(top, "adapter") != null;
            }
        });
        return ReflectionHelpers.getField(top, "mLvDirChildren");
    }

    /**
     * Settles first so the fragment added by the last tap is committed, then takes the last
     * fragment in the manager's list as the folder now on screen.
     */
    private static PhotoAlbumFragment top(MyPhotosActivity photos) throws Exception {
        StartTests.settle(300);
        return (PhotoAlbumFragment) photos.getSupportFragmentManager().getFragments()
                .get(photos.getSupportFragmentManager().getFragments().size() - 1);
    }

    @Test
    public void partitionsFoldersAndPhotos() throws Exception {
        // The box is a photo-album box: the build's switch for such boxes is on.
        ReflectionHelpers.setStaticField(AppConfig.class, "deviceFeatureEnabled", true);
        MediaDisk.signInOnWifi(standIns, "media-photos");
        final BackupAndAlbumActivity hub = Robolectric.buildActivity(BackupAndAlbumActivity.class).setup().get();
        MediaDisk.await(new Callable<Boolean>() {
            public Boolean call() {
                View row = hub.findViewById(R.id.item_my_photo);
                return row != null && row.getVisibility() == View.VISIBLE;
            }
        });
        // The heartbeat has read the box's partitions by the time the list is there to tap.
        MediaDisk.await(new Callable<Boolean>() {
            public Boolean call() {
                return !XZBDeviceManager.getInstance().getCurrentXzbPartitions().isEmpty();
            }
        });
        hub.findViewById(R.id.item_my_photo).performClick();
        Intent intent = StartTests.nextStarted();
        assertEquals(MyPhotosActivity.class.getName(), intent.getComponent().getClassName());

        final MyPhotosActivity photos = StartTests.launch(intent);
        final PartitionListFragment partitions = (PartitionListFragment) photos.getSupportFragmentManager().getFragments().get(0);
        ListView partitionList = ReflectionHelpers.getField(partitions, "listView");
        assertEquals(1, partitionList.getAdapter().getCount());
        partitionList.performItemClick(null, 0, 0);

        // The partition's root: the folder with pictures and the picture beside it.
        ListView root = list(top(photos));
        // There are two entries at the root: the Trip folder and cat.jpg.
        assertEquals(2, root.getAdapter().getCount());
        // The order of the two root entries is not assumed, so the folder's position is found by
        // its name.
        int folder = "Trip".equals(name(root, 0)) ? 0 : 1;
        root.performItemClick(null, folder, folder);

        ListView trip = list(top(photos));
        // Trip holds three files, but only the two JPEGs are listed; the video is left out.
        assertEquals(2, trip.getAdapter().getCount());
        trip.performItemClick(null, 0, 0);
        intent = StartTests.nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Reads the entry's name through its getName method by reflection, because the item's type is
     * not referenced here.
     */
    private static String name(ListView list, int position) {
        Object item = list.getAdapter().getItem(position);
        return ReflectionHelpers.callInstanceMethod(item, "getName");
    }
}
