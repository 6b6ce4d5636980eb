/*
 * Opens the settings hub after signing in with a box and builds each sub-screen from the intent
 * its row click starts. One test toggles the download-success notification and one sniffer file
 * type, and chooses a default video player. It reads each value back from AppPreferences,
 * SnifferPreferences and VideoPlayerHelper. The other test sets the current box's type and version
 * and checks that the DLNA, Samba and scan-disk rows show.
 */
package com.cyvolio.timealbum.ui.mine;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.sniffer.SnifferPreferences;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.open_res_util.VideoPlayerHelper;
import com.cyvolio.timealbum.ui.view.ToggleButtonView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/**
 * The settings hub as the More tab opens it: each row opens its screen, and the notify switch,
 * the sniffer's file types and the default video player are kept where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("settings-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /**
     * Clicks the row and asserts that the next started intent targets the expected class,
     * returning the intent so the caller can build that screen; a click that starts nothing fails
     * on the null intent.
     */
    static Intent open(MineSettingActivity hub, int row, Class<?> expected) {
        hub.findViewById(row).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void notifySearchAndPlayerSettingsAreKept() throws Exception {
        signInWithBox(standIns, "hub-user");
        MineSettingActivity hub = Robolectric.buildActivity(MineSettingActivity.class).setup().get();

        MineMessageNotifySettingActivity notify = Robolectric.buildActivity(MineMessageNotifySettingActivity.class,
                open(hub, R.id.layout_message_notify, MineMessageNotifySettingActivity.class)).setup().get();
        notify.findViewById(R.id.sb_download_success).performClick();
        // The default true is passed, so a false result proves a stored value; the sound layout
        // must also be hidden.
        assertFalse(AppPreferences.getInstance().getBoolean("Download_Success_Notify", true));
        assertEquals(View.GONE, notify.soundLayout.getVisibility());

        MineSearchSettingActivity search = Robolectric.buildActivity(MineSearchSettingActivity.class,
                open(hub, R.id.layout_search_settings, MineSearchSettingActivity.class)).setup().get();
        ViewGroup types = (ViewGroup) search.findViewById(R.id.root_layout);
        ToggleButtonView mkv = (ToggleButtonView) types.getChildAt(1);
        // Child 1 of root_layout must read "mkv" before it is clicked, so that a change in layout
        // order fails here rather than toggling another type.
        assertEquals("mkv", mkv.getText().toString());
        mkv.performClick();
        assertFalse(SnifferPreferences.getInstance(search).getIncludeFormats().contains("mkv"));

        // One video app on the phone besides the built-in player; choosing it makes it the default.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);
        SetingDefaultMediaPlayerActivity players = Robolectric.buildActivity(SetingDefaultMediaPlayerActivity.class,
                open(hub, R.id.layout_default_mediaplayer, SetingDefaultMediaPlayerActivity.class)).setup().get();
        // Three entries with the added app; clicking position 1 must make its activity name the
        // default player.
        assertEquals(3, players.adapter.getCount());
        android.widget.ListView list = (android.widget.ListView) players.findViewById(R.id.mediaplayerListView);
        list.performItemClick(null, 1, 1);
        assertEquals("org.example.player.PlayActivity", VideoPlayerHelper.getDefaultPlayerName());
    }

    @Test
    public void dlnaSambaAndScanDiskRowsShowForFirmwareThatHasThem() throws Exception {
        signInWithBox(standIns, "dlna-user");
        XLDevice box = XZBDeviceManager.getInstance().getCurrentDevice();
        // Device type and box version are set before the hub is built, so the hub reads these
        // values when it decides which rows to show.
        box.setDeviceType("");
        box.setBoxVersion("5.001.000", true);
        MineSettingActivity hub = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_dlna_setting).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_samba_setting).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_scandisk_setting).getVisibility());
    }
}
