package com.cyvolio.timealbum.tools.open_res_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.vod.VodPlayerActivity;
import com.cyvolio.library.vod.VodPlayerActivityTest;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Choosing the player for a box video in the file manager, and the default the choice leaves. */
@RunWith(RobolectricTestRunner.class)
public class ChooseVideoPlayerTest {

    static final ComponentName OTHER_PLAYER = new ComponentName("org.example.player", "org.example.player.PlayActivity");

    static StandIns standIns;

    @BeforeClass
    public static void startBox() throws Exception {
        standIns = VodPlayerActivityTest.boxWithAVideo();
    }

    @AfterClass
    public static void stopBox() {
        standIns.stop();
    }

    @Before
    public void installAnotherVideoApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(OTHER_PLAYER).nonLocalizedLabel = "Other Player";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(OTHER_PLAYER, filter);
    }

    static Dialog chooser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String rowText(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text1)).getText().toString();
    }

    /** Clicks the video again: the default plays it at once, with no chooser. */
    static Intent playAgain(Activity fileManager) throws Exception {
        ShadowDialog.reset();
        VodPlayerActivityTest.clickRow(fileManager, "Our Trip.mp4");
        assertNull(ShadowDialog.getLatestDialog());
        return shadowOf(fileManager).getNextStartedActivity();
    }

    @Test
    public void listsTheBuiltInPlayerAndInstalledAppsAndUsesTheDefaultNextTime() throws Exception {
        Activity fileManager = VodPlayerActivityTest.clickBoxVideo(standIns);
        Dialog chooser = chooser();
        ListView list = (ListView) chooser.findViewById(R.id.lv_player_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(fileManager.getString(R.string.album_inner_player), rowText(list, 0));
        assertEquals("Other Player", rowText(list, 1));

        list.setItemChecked(1, true);
        chooser.findViewById(R.id.button_always).performClick();
        Intent launched = shadowOf(fileManager).getNextStartedActivity();
        assertEquals(OTHER_PLAYER, launched.getComponent());
        assertTrue(launched.getDataString(), launched.getDataString().startsWith("http://127.0.0.1:" + standIns.box.httpPort() + "/"));

        assertEquals(OTHER_PLAYER, playAgain(fileManager).getComponent());
    }

    @Test
    public void onceKeepsAskingWhileTheBuiltInPlayerMadeDefaultPlaysNextTime() throws Exception {
        Activity fileManager = VodPlayerActivityTest.clickBoxVideo(standIns);
        chooser().findViewById(R.id.button_once).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        VodPlayerActivityTest.clickRow(fileManager, "Our Trip.mp4");
        Dialog chooser = chooser();
        ((ListView) chooser.findViewById(R.id.lv_player_list)).setItemChecked(0, true);
        chooser.findViewById(R.id.button_always).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());

        assertEquals(VodPlayerActivity.class.getName(), playAgain(fileManager).getComponent().getClassName());
    }
}
