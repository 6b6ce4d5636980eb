package com.cyvolio.timealbum.ui.mine.auto_backup;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.cyvolio.standins.MediaStoreStandIn;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("media-autobackup-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            StartTests.settle(100);
        }
        assertTrue("timed out", condition.call());
    }

    static boolean onBox(String name) {
        for (File f : standIns.box.disk.allFiles()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchedOnBackupUploadsThePhonesNewPhotoToTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's camera album, and the backup service, which runs in its own process on a
        // phone, bound here in this one.
        MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        File camera = new File(Files.createTempDirectory("phone").toFile(), "DCIM/Camera");
        media.addImage(MediaDisk.jpeg(new File(camera, "IMG_9.jpg"), 64, 48, 0xffff00, 2016, 7, 1));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XLAutoBackupService.class),
                Robolectric.buildService(XLAutoBackupService.class).create().get().onBind(null));

        StartTests.onWifi();
        signInWithBox(standIns, "media-backup");
        XZBDeviceManager.getInstance().getCurrentDevice().setFoundInLan(true);
        // The settings load once the box answers on the phone's network; the box's heartbeat runs
        // while a screen of the app is shown.
        Robolectric.buildActivity(com.cyvolio.timealbum.ui.cache.CacheActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLocalOnlyMode();
            }
        });
        final BackupSettingActivityNew settings = Robolectric.buildActivity(BackupSettingActivityNew.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(settings.mainFragment, "devConfig") != null;
            }
        });
        settings.mainFragment.globalSwitch.setChecked(true);
        settings.findViewById(R.id.btn_save_backup_settings).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return onBox("IMG_9.jpg");
            }
        });
    }
}
