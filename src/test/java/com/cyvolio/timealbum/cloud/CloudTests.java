package com.cyvolio.timealbum.cloud;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.CloudDiskFragment;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * What the cloud tests share: the stand-ins with a few files on the box's disk, the stand-in user
 * signed in with the box (StartTests), waiting while the stand-ins answer, and the cloud tab.
 */
public final class CloudTests {

    private CloudTests() {
    }

    /** The stand-ins, with movies/trip.mp4 and notes.txt on the box's disk. */
    public static StandIns standInsWithFiles() throws IOException {
        StandIns s = StartTests.standInsUp();
        File disk = disk(s);
        new File(disk, "movies").mkdirs();
        Files.write(new File(disk, "movies/trip.mp4").toPath(), new byte[2048]);
        Files.write(new File(disk, "notes.txt").toPath(), "hello".getBytes());
        return s;
    }

    public static File disk(StandIns s) {
        return s.box.disk.file(BoxDisk.ROOT);
    }

    public static void signedIn(StandIns s) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        StartTests.booted();
        AppPreferences.getInstance().setFirstStart(false);
        final LoginHelper login = LoginHelper.getInstance();
        if (login.getUserInfo().isLoggedOut()) {
            login.loginByUserName("cloud", "secret", "login", "test");
            await("login", new Callable<Boolean>() {
                public Boolean call() {
                    return !login.getUserInfo().isLoggedOut();
                }
            });
        }
        String user = login.getUserInfo().getUserId();
        s.dm.bind(user, s.box.deviceId);
        XZBDeviceManager.getInstance().requestDeviceList(user, "test");
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            StartTests.settle(100);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** Once an app screen is in front, the heartbeat finds the box online with its disk. */
    public static void awaitBox() throws Exception {
        await("the box online with its disk", new Callable<Boolean>() {
            public Boolean call() {
                XLDevice d = XZBDeviceManager.getInstance().getCurrentDevice();
                return d != null && d.isRemoteAndFlagSet() && d.hasOnlineFlag() && d.getTotalSpace() > 0;
            }
        });
    }

    /** The main screen on its cloud tab, as the second bottom button opens it. */
    public static CloudDiskFragment openCloudTab() throws Exception {
        return cloudTab(openMain());
    }

    /** The main screen, once the box is online with its disk. */
    public static XZBMainActivity openMain() throws Exception {
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup().get();
        awaitBox();
        return main;
    }

    /** The second bottom button's tab. */
    public static CloudDiskFragment cloudTab(XZBMainActivity main) throws Exception {
        main.findViewById(R.id.bottom_btn_second).performClick();
        StartTests.settle(1000);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudDiskFragment) {
                return (CloudDiskFragment) f;
            }
        }
        return null;
    }

    /** The dialog showing last, waited for. */
    public static Dialog dialog() throws Exception {
        await("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
