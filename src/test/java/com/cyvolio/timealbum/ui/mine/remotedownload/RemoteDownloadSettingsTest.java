/*
 * Exercises the box's remote-download settings through the app screens, against a StandIns box
 * shared by both tests. openDownloadSettings opens the settings from MineSettingActivity and waits
 * until the speed-limit switch is enabled. openFolder polls the folder picker's list for a node by
 * encoded name and clicks it. The first test changes task count, speed limit and download folder
 * and reads each back, from a reopened screen or from RemoteDownloadManger. The second binds
 * another account on the dm server, unlinks it from MineRemoteDownloadAdminActivity and turns off
 * others' linking, checking the dm server after each step.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.ui.mine.MineSettingActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineDownloadDirActivity;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The box's remote-download settings as its admin changes them: the task count, speed limit and
 * download folder; the accounts linked to the box; whether others may link to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadSettingsTest {

    /**
     * Shared by both tests; the same box and its dm bindings carry over from one test to the
     * other.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // An empty disk folder to begin; the first test creates its folders in it.
        standIns = StandIns.start(Files.createTempDirectory("rd-settings-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Clicks the hub's download-settings row, then treats an enabled speed-limit switch as the
     * sign that the box's settings have loaded.
     */
    private static MineDownloadSettingActivity openDownloadSettings(MineSettingActivity hub) throws Exception {
        hub.findViewById(R.id.layout_download_settings).performClick();
        // next hands back the activity started by the click above.
        final MineDownloadSettingActivity settings = next(MineDownloadSettingActivity.class);
        await("the box's settings", new Callable<Boolean>() {
            public Boolean call() {
                return settings.findViewById(R.id.sb_limitdownloadspeed).isEnabled();
            }
        });
        return settings;
    }

    /** Taps the folder of that name in the folder picker, once it lists it. */
    private static void openFolder(MineDownloadDirActivity dirs, final String name) throws Exception {
        // The picker lists the box's folders; rows that are not DirTreeNode items are skipped.
        final ListView list = (ListView) dirs.findViewById(R.id.lv_dir_children);
        // -1 means not listed yet; the callable overwrites it with the index of a matching row,
        // the last one if several match.
        final int[] row = {-1};
        await("the folder " + name, new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object node = list.getAdapter().getItem(i);
                    row[0] = node instanceof XLDirChildren.DirTreeNode
                            && name.equals(((XLDirChildren.DirTreeNode) node).getEncodedName()) ? i : row[0];
                }
                return row[0] >= 0;
            }
        });
        // A click with a null view, using the found row as both position and id.
        list.performItemClick(null, row[0], row[0]);
    }

    @Test
    public void taskCountSpeedLimitAndFolderAreKeptOnTheBox() throws Exception {
        // The device is kept so the saved path can later be read for it.
        final XLDevice device = RemoteBoxSession.signInWithBox(standIns, "rd-admin");
        // The folders are made on the box's disk before the picker opens, so it can list them.
        new File(standIns.box.disk.folder, "TDDOWNLOAD/Movies").mkdirs();
        MineSettingActivity hub = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        final MineDownloadSettingActivity settings = openDownloadSettings(hub);
        // The box starts with a task count of 3.
        assertEquals("3", ((TextView) settings.findViewById(R.id.tv_TaskCount)).getText().toString());

        // One task at a time fewer, and the speed limited; leaving the screen saves them.
        settings.findViewById(R.id.btn_releaseTaskCount).performClick();
        ((SwitchButton) settings.findViewById(R.id.sb_limitdownloadspeed)).setChecked(true);
        // Leaving the screen saves the changes; the wait below lasts until it finishes.
        settings.onBackPressed();
        await("the settings saved", new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        // Reopened from the same hub, so the values shown come back from the box.
        MineDownloadSettingActivity again = openDownloadSettings(hub);
        // One release from 3 leaves 2.
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_TaskCount)).getText().toString());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_limitdownloadspeed)).isChecked());

        // The download folder, picked on the box's disk.
        again.findViewById(R.id.layout_setpath).performClick();
        MineDownloadDirActivity dirs = next(MineDownloadDirActivity.class);
        // TDDOWNLOAD is opened first, because Movies sits inside it.
        openFolder(dirs, "TDDOWNLOAD");
        openFolder(dirs, "Movies");
        dirs.findViewById(R.id.save_config).performClick();
        await("the folder saved", new Callable<Boolean>() {
            public Boolean call() {
                // The saved path is read from RemoteDownloadManger for this device, not from the
                // screen.
                return RemoteDownloadManger.getInstance().getSavePath(device).contains("TDDOWNLOAD/Movies");
            }
        });
    }

    @Test
    public void theAdminUnlinksAnAccountAndClosesTheBoxToOthers() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "rd-admin");
        final String deviceId = standIns.box.deviceId;
        // A second account is bound through the dm server, so the admin list has one other account
        // to show.
        standIns.dm.bind("70000002", deviceId);

        // My box, then its remote-download admin.
        MyXzbActivity myBox = Robolectric.buildActivity(MyXzbActivity.class).setup().get();
        myBox.findViewById(R.id.rl_xzb_admin).performClick();
        final MineRemoteDownloadAdminActivity admin = next(MineRemoteDownloadAdminActivity.class);
        final ListView accounts = (ListView) admin.findViewById(R.id.lv_account);
        await("the other account listed", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may still be null before the list loads, hence the null check ahead
                // of the count.
                return accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1
                        && admin.bindPermitSwitch.isEnabled();
            }
        });

        // Unlink the other account.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.btn_detache).performClick();
        // Accepts the prompt raised by the detach click, before waiting for the unlink.
        RemoteBoxSession.acceptPrompt();
        await("the account unlinked", new Callable<Boolean>() {
            public Boolean call() {
                // Both the screen's list and the dm server's user list for the device must have
                // lost the account.
                return accounts.getAdapter().getCount() == 0 && !standIns.dm.users(deviceId).contains("70000002");
            }
        });

        // Nobody else may link to the box now.
        assertTrue(admin.bindPermitSwitch.isChecked());
        // Turning the switch off should make the box refuse new links.
        admin.bindPermitSwitch.setChecked(false);
        await("others shut out", new Callable<Boolean>() {
            public Boolean call() {
                // The dm server's bindAuth must read 1 and the switch must be enabled again once
                // the change has been applied.
                return standIns.dm.bindAuth(deviceId) == 1 && admin.bindPermitSwitch.isEnabled();
            }
        });
        // A new bind attempt from another account now answers 3.
        assertEquals(3, standIns.dm.bind("70000003", deviceId));
        // Both screens are finished by hand, since the test opened them itself.
        admin.finish();
        myBox.finish();
    }
}
