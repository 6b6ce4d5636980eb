package com.cyvolio.timealbum.ui.remotedownload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedFilesViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test plumbing: signs a user in through the app's login, with the stand-in box bound to that
 * user, and waits until the box is the current device, online and set up for remote download (the
 * user accepts the set-admin prompt, as on the phone), with the app in the foreground.
 */
public final class RemoteBoxSession {

    private RemoteBoxSession() {
    }

    /**
     * Lets app time pass with real time until condition holds. Frames come only as time passes,
     * so that a screen's endless animation (the loading dialog's spinner) does not hold the looper.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * Puts a file among those the box downloaded, opens Downloaded files and taps the file once it
     * is listed. The caller finishes the screen returned.
     */
    public static DownloadedActivity tapDownloaded(StandIns standIns, final String name, byte[] bytes) throws Exception {
        File onBox = standIns.box.disk.file(BoxDisk.ROOT + "/TDDOWNLOAD/" + name);
        onBox.getParentFile().mkdirs();
        Files.write(onBox.toPath(), bytes);
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        final ListView files = (ListView) downloaded.findViewById(R.id.lv_downloaded_files);
        final int[] row = {-1};
        await("the downloaded files listed", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; files.getAdapter() != null && i < files.getAdapter().getCount(); i++) {
                    String path = ((DownloadedFilesViewModel) files.getAdapter().getItem(i)).getPath();
                    row[0] = path.endsWith("/" + name) ? i : row[0];
                }
                return row[0] >= 0;
            }
        });
        files.performItemClick(null, row[0], row[0]);
        return downloaded;
    }

    /** Starts the activity the app asks to start next of the given class (others it asked for are passed over). */
    public static <T extends Activity> T next(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        await(type.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                Intent i = started[0] != null ? null : StartTests.nextStarted();
                if (i != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
                return started[0] != null;
            }
        });
        return type.cast(StartTests.launch(started[0]));
    }

    /** Taps the right-hand button ("确定") of the dialog showing, if any. */
    public static void acceptPrompt() {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View right = dialog.findViewById(R.id.dlg_right_btn);
            if (right != null) {
                right.performClick();
            }
        }
    }

    public static XLDevice signInWithBox(final StandIns standIns, String account) throws Exception {
        // The app came in through its boot screen (screens check that).
        StartTests.booted();
        final LoginHelper login = LoginHelper.getInstance();
        if (login.getUserInfo().isLoggedOut()) {
            login.loginByUserName(account, "secret", "login", "test");
            await("login", new Callable<Boolean>() {
                public Boolean call() {
                    return !login.getUserInfo().isLoggedOut();
                }
            });
        }
        // The phone shows the app (here its task list): the box's heartbeat, which reads its
        // state, runs only while an activity of the app is started, and the set-admin prompt
        // opens over the app's current screen.
        if (TimeAlbumApplication.getInstance().isInBackground()) {
            Robolectric.buildActivity(RemoteDownloadListActivity.class).setup();
        }
        String user = login.getUserInfo().getUserId();
        standIns.dm.bind(user, standIns.box.deviceId);
        XZBDeviceManager.getInstance().requestDeviceList(user, "test");
        await("the box as current device", new Callable<Boolean>() {
            public Boolean call() {
                XLDevice d = XZBDeviceManager.getInstance().getCurrentDevice();
                return d != null && !d.isOffline() && d.isRemoteAndFlagSet();
            }
        });
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        await("the remote-download bind state", new Callable<Boolean>() {
            public Boolean call() {
                acceptPrompt();
                return (device.getBindState() & 4) != 0 && device.getRemoteDownloadStatus() == 1;
            }
        });
        return device;
    }
}
