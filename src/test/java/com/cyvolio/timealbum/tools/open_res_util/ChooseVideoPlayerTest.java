/*
 * Checks the player chooser that VideoPlayerHelper.playVideo shows for an http video in
 * file-manager mode, and the default that Always leaves behind. Before each test one extra video
 * app is registered in Robolectric's package manager, so the chooser can list it next to the
 * built-in player. play() clears Robolectric's dialog record, calls playVideo and returns the
 * activity started at once, which is null when the chooser came up instead. chooser() then fetches
 * the showing dialog, and the tests click its buttons, read the launched intent and call play()
 * again to see whether the default skips the dialog.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.cyvolio.timealbum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Choosing the player for a box video, as the file manager asks for it once the box is found on
 * the phone's network (VodPlayerActivityTest clicks the video there): the chooser, and the
 * default the choice leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseVideoPlayerTest {

    /**
     * The http scheme is what the other player's filter matches; the address itself is compared
     * with the data of the launched intent.
     */
    static final String URL = "http://127.0.0.1:1/data/UsbDisk1/Volume1/movies/clip.mp4";
    /**
     * Registered before each test, so the package manager resolves http video VIEW intents to it
     * and the chooser gets a row labelled Other Player.
     */
    static final ComponentName OTHER_PLAYER = new ComponentName("org.example.player", "org.example.player.PlayActivity");

    /**
     * Built fresh for each test; playVideo gets it as context, and every started intent is read
     * from its shadow.
     */
    Activity fileManager;

    @Before
    public void installAnotherVideoApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent hands back the ActivityInfo, so the label set here is the text
        // the chooser row shows.
        pm.addActivityIfNotPresent(OTHER_PLAYER).nonLocalizedLabel = "Other Player";
        // Without CATEGORY_DEFAULT, queries made with MATCH_DEFAULT_ONLY would skip this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(OTHER_PLAYER, filter);
        // setup() runs create, start and resume, so the activity can show dialogs.
        fileManager = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the file manager does with a click on a video of a box on the phone's network. */
    Intent play() {
        // With the record cleared, a null from getLatestDialog afterwards means this call showed
        // no dialog.
        ShadowDialog.reset();
        VideoPlayerHelper.playVideo(fileManager, URL, OperateResourceUtil.OpenResourceType.file_manager.getCode());
        // getNextStartedActivity consumes the intent; null means playVideo started nothing and
        // left the chooser waiting.
        return shadowOf(fileManager).getNextStartedActivity();
    }

    static Dialog chooser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Callers get only a live chooser; a dismissed dialog fails here, and a missing one throws
        // NullPointerException.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String rowText(ListView list, int row) {
        // Builds the row straight from the adapter with no convertView, so the text can be read
        // before the list is laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void listsTheBuiltInPlayerAndInstalledAppsAndUsesTheDefaultNextTime() {
        // Nothing starts on the first play because no default exists yet.
        assertNull(play());
        Dialog chooser = chooser();
        ListView list = (ListView) chooser.findViewById(R.id.lv_player_list);
        // Two rows: the built-in player first, then the one app registered before the test.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(fileManager.getString(R.string.album_inner_player), rowText(list, 0));
        assertEquals("Other Player", rowText(list, 1));

        // Row 1 is the other player; it is checked before Always is tapped.
        list.setItemChecked(1, true);
        chooser.findViewById(R.id.button_always).performClick();
        // Always both dismisses the chooser and launches the checked app with the video address.
        assertFalse(chooser.isShowing());
        Intent launched = shadowOf(fileManager).getNextStartedActivity();
        assertEquals(OTHER_PLAYER, launched.getComponent());
        assertEquals(URL, launched.getDataString());

        // Next time the default plays it at once, with no chooser.
        assertEquals(OTHER_PLAYER, play().getComponent());
        // play() cleared the dialog record, so null proves no chooser came up the second time.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onceKeepsAskingWhileTheBuiltInPlayerMadeDefaultPlaysNextTime() {
        play();
        // Once, with no row checked, launches the built-in VodPlayerActivity and leaves no
        // default, as the next null start shows.
        chooser().findViewById(R.id.button_once).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());

        assertNull(play());
        Dialog chooser = chooser();
        ((ListView) chooser.findViewById(R.id.lv_player_list)).setItemChecked(0, true);
        chooser.findViewById(R.id.button_always).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());

        // The built-in default now starts VodPlayerActivity at once, with no dialog.
        assertEquals(VodPlayerActivity.class.getName(), play().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theVideoDefaultIsNotMarkedOnTheChooserForADocument() throws Exception {
        // Always is tapped on the video chooser before any document is opened, so whatever it
        // records belongs to the video case.
        play();
        chooser().findViewById(R.id.button_always).performClick();

        // A reader that takes file URIs of any type, registered afterwards so the document chooser
        // has it as a row.
        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.ReadActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(reader).nonLocalizedLabel = "Reader";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(reader, filter);
        // Reset so chooser() below sees only the dialog that openLocalFile shows.
        ShadowDialog.reset();
        OperateResourceUtil.openLocalFile(fileManager, "/sdcard/TimeAlbum/notes.txt");
        ListView list = (ListView) chooser().findViewById(R.id.lv_player_list);
        // Reader heads the list, so nothing from the video choice is placed ahead of it.
        assertEquals("Reader", rowText(list, 0));
    }
}
