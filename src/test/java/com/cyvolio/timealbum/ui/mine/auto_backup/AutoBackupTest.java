package com.cyvolio.timealbum.ui.mine.auto_backup;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.MediaStoreStandIn;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.MainDbHelper;
import com.cyvolio.timealbum.db.dev.DbAutoBackupFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    /**
     * Started once per class; both tests share its box and services.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("autobackup-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** The phone's media store, noting a query made on the main thread (it holds the screen up). */
    public static class MediaStoreOnMain extends MediaStoreStandIn {
        /**
         * Static and volatile because the app's query may run on any thread while the test reads
         * the flag on its own thread; the test resets it just before the album page opens.
         */
        static volatile boolean queriedOnMain;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Using |= keeps the flag set once any query has come from the main looper, even if
            // later queries come from other threads.
            queriedOnMain |= Looper.myLooper() == Looper.getMainLooper();
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Builds a poll condition for await. It is true once a file with exactly this name exists
     * anywhere on the box's disk, whatever folder the backup put it in.
     */
    static Callable<Boolean> onBox(final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (File f : standIns.box.disk.allFiles()) {
                    if (f.getName().equals(name)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void switchedOnBackupUploadsTheAlbumsNewPhotosAndRetriesAFailedOne() throws Exception {
        MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreOnMain.class).create("media").get();
        File camera = new File(Files.createTempDirectory("phone").toFile(), "DCIM/Camera");
        media.addImage(MediaDisk.jpeg(new File(camera, "IMG_1.jpg"), 64, 48, 0xffff00, 2016, 7, 1));
        MediaDisk.signInOnWifi(standIns, "autobackup");
        // Settings load only from a box on the phone's network whose state the first screen's heartbeat has read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !XZBLanSearcher.getInstance().isSearching();
            }
        });
        final XZBMainActivity home = Robolectric.buildActivity(XZBMainActivity.class).setup().get();
        // Uses a 30 second budget, longer than await's fixed 15 seconds, and fails the test
        // through assertTrue if the current box never reports both the LAN flag and the remote
        // flag.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan()
                        && XZBDeviceManager.getInstance().getCurrentDevice().isRemoteAndFlagSet();
            }
        }, 30000));
        home.findViewById(R.id.bottom_btn_third).performClick();
        // The More tab's content appears only after the click is processed, so the backup row is
        // awaited before it is clicked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.rl_mobile_backup) != null;
            }
        });
        home.findViewById(R.id.rl_mobile_backup).performClick();
        // nextStarted supplies the intent the row click started, and launch builds the settings
        // screen from it.
        final BackupSettingActivityNew settings = StartTests.launch(StartTests.nextStarted());
        final BackupSettingMainFragment main = settings.mainFragment;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // devConfig is private to the fragment and is read by reflection. It becomes
                // non-null once the box's backup settings arrive, and the switch is pressed only
                // after that.
                return ReflectionHelpers.getField(main, "devConfig") != null;
            }
        });
        main.globalSwitch.performClick();
        // The camera album; the albums are read off the main thread.
        MediaStoreOnMain.queriedOnMain = false;
        settings.findViewById(R.id.rl_choose_backup_album).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return settings.chooseAlbumFragment != null && settings.chooseAlbumFragment.adapter != null;
            }
        });
        // Checked only once the adapter exists, so every album query for the list has run by then.
        assertFalse("albums read on the main thread", MediaStoreOnMain.queriedOnMain);
        ListView albums = settings.chooseAlbumFragment.albumListView;
        albums.getAdapter().getView(0, null, albums).findViewById(R.id.cb_choose_album).performClick();
        settings.onBackPressed();
        // The box's partition.
        settings.findViewById(R.id.rl_choose_partition).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return settings.partitionFragment != null && settings.partitionFragment.partitionAdapter != null;
            }
        });
        ListView partitions = settings.partitionFragment.partitionList;
        // The first partition row's radio button picks the box's partition.
        partitions.getAdapter().getView(0, null, partitions).findViewById(R.id.rb_check).performClick();
        settings.partitionFragment.saveConfigView.performClick();
        // Saving the partition shows a dialog with a single bottom button, which must be dismissed
        // before the main save.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_btn) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_btn).performClick();
        // Saved: the backup service uploads the album's photo, and the status shows when.
        settings.findViewById(R.id.btn_save_backup_settings).performClick();
        // The save click raises a confirm dialog at once, so its right button is clicked with no
        // wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        await(onBox("IMG_1.jpg"));
        // A photo taken later goes up too.
        media.addImage(MediaDisk.jpeg(new File(camera, "IMG_2.jpg"), 64, 48, 0x00ffff, 2016, 7, 2));
        // Nothing but the media store change happens between these uploads, so the new photo is
        // picked up without another save or tap.
        await(onBox("IMG_2.jpg"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.backupStatusText.getText().toString().startsWith("上次备份");
            }
        });
        // The box is full: the next photo fails, the status says why, and its retry sends the photo once there is room.
        long capacity = standIns.box.capacity();
        // With zero capacity the box rejects the next upload; the original value, kept above, is
        // restored before the retry.
        standIns.box.setCapacity(0);
        media.addImage(MediaDisk.jpeg(new File(camera, "IMG_3.jpg"), 64, 48, 0xff00ff, 2016, 7, 3));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.backupStatusText.getText().toString().contains("空间不足");
            }
        });
        standIns.box.setCapacity(capacity);
        // The status icon acts as the retry; it is tapped only after capacity is restored, so the
        // retried upload can succeed.
        main.statusIcon.performClick();
        await(onBox("IMG_3.jpg"));
        // Photos taken while another tab is shown: back on the More tab, its backup row says a backup runs.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for backup to go idle first means the running state seen later comes
                // from the new photos alone.
                return !AutoBackupClient.getInstance().isBackupEnabled();
            }
        });
        home.findViewById(R.id.bottom_btn_first).performClick();
        // Adds twelve photos, IMG_4 to IMG_15, dated days 4 to 15, while the first tab is shown.
        for (int i = 4; i < 16; i++) {
            media.addImage(MediaDisk.jpeg(new File(camera, "IMG_" + i + ".jpg"), 64, 48, 0x0000ff, 2016, 7, i));
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AutoBackupClient.getInstance().isBackupEnabled();
            }
        });
        home.findViewById(R.id.bottom_btn_third).performClick();
        // The More tab is read right away, before the twelve uploads can finish, so its row must
        // still show the backing-up text.
        assertEquals(home.getString(R.string.main_menu_backuping),
                ((TextView) home.findViewById(R.id.lastBackupTime)).getText().toString());
    }

    @Test
    public void aPhotoAlreadyBackedUpToOneBoxIsStillQueuedForASecondBox() throws Exception {
        // Clears the database singleton so this test opens a fresh database rather than the one
        // the first test filled; the finally block clears it again for any later test.
        ReflectionHelpers.setStaticField(MainDbHelper.class, "instance", null);
        try {
            MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
            File camera = new File(Files.createTempDirectory("phone").toFile(), "DCIM/Camera");
            // addImage returns the photo's media id, which the backup record below uses to name
            // the same photo.
            long photo = media.addImage(MediaDisk.jpeg(new File(camera, "IMG_1.jpg"), 64, 48, 0xffff00, 2016, 7, 1));
            // Box A has the photo (status 2: complete).
            MainDbHelper.getDaoSession().getDbAutoBackupFileDao()
                    .insert(new DbAutoBackupFile(null, photo, "IMG_1.jpg", 2, "boxA", "/backup", 100));
            // Chooses only the camera folder's bucket.
            ChooseAlbumConfigure albums = new ChooseAlbumConfigure();
            albums.addAlbum(MediaStoreStandIn.bucketId(camera));
            // Builds the task pool by class name through reflection, with the application context,
            // the box id "boxB" and "/backup".
            Object boxB = ReflectionHelpers.callConstructor(
                    Class.forName("com.cyvolio.timealbum.service.auto_backup.background_endpoint.BackupTaskPool"),
                    ClassParameter.from(Context.class, TimeAlbumApplication.getInstance()),
                    ClassParameter.from(String.class, "boxB"), ClassParameter.from(String.class, "/backup"));
            ReflectionHelpers.callInstanceMethod(boxB, "setAlbumConfig", ClassParameter.from(ChooseAlbumConfigure.class, albums));
            // resetTaskPool scans the chosen albums. A total of 1 shows that box A's completed
            // record did not keep the photo out of box B's queue.
            ReflectionHelpers.callInstanceMethod(boxB, "resetTaskPool");
            assertEquals(1, (int) (Integer) ReflectionHelpers.callInstanceMethod(boxB, "getTotalCount"));
        } finally {
            ReflectionHelpers.setStaticField(MainDbHelper.class, "instance", null);
        }
    }
}
