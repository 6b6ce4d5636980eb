package com.cyvolio.timealbum.tools;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.vod.VodPlayerActivity;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ChooseVideoPlayerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Choosing the player for a video: the chooser, the default it keeps, and what plays next time. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoUtilTest {

    static final String URL = "http://127.0.0.1:1/data/UsbDisk1/Volume1/movies/clip.mp4";
    static final ComponentName OTHER_PLAYER = new ComponentName("org.example.player", "org.example.player.PlayActivity");

    Activity host;

    @Before
    public void setUp() {
        // Another video app is installed.
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(OTHER_PLAYER).nonLocalizedLabel = "Other Player";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(OTHER_PLAYER, filter);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    ChooseVideoPlayerDialog chooser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseVideoPlayerDialog);
        assertTrue(dialog.isShowing());
        return (ChooseVideoPlayerDialog) dialog;
    }

    static String rowText(ListView list, int row) {
        android.view.View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void theChoiceMadeDefaultIsUsedNextTime() {
        PlayVideoUtil.playVideoWithDefault(host, URL);
        ChooseVideoPlayerDialog chooser = chooser();
        ListView list = (ListView) chooser.findViewById(R.id.lv_player_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(host.getString(R.string.album_inner_player), rowText(list, 0));
        assertEquals("Other Player", rowText(list, 1));

        list.setItemChecked(1, true);
        chooser.findViewById(R.id.button_always).performClick();
        assertFalse(chooser.isShowing());
        Intent launched = shadowOf(host).getNextStartedActivity();
        assertEquals(OTHER_PLAYER, launched.getComponent());
        assertEquals(URL, launched.getDataString());

        // Next time the default plays it at once, with no chooser.
        ShadowDialog.reset();
        PlayVideoUtil.playVideoWithDefault(host, URL);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(OTHER_PLAYER, shadowOf(host).getNextStartedActivity().getComponent());
    }

    @Test
    public void theBuiltInPlayerMadeDefaultPlaysNextTimeWhileOnceKeepsAsking() {
        // "Once" plays in the built-in player and leaves no default behind.
        PlayVideoUtil.playVideoWithDefault(host, URL);
        ChooseVideoPlayerDialog chooser = chooser();
        ((ListView) chooser.findViewById(R.id.lv_player_list)).setItemChecked(0, true);
        chooser.findViewById(R.id.button_once).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        PlayVideoUtil.playVideoWithDefault(host, URL);
        chooser = chooser();
        ListView list = (ListView) chooser.findViewById(R.id.lv_player_list);
        list.setItemChecked(0, true);
        chooser.findViewById(R.id.button_always).performClick();
        Intent first = shadowOf(host).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), first.getComponent().getClassName());

        ShadowDialog.reset();
        PlayVideoUtil.playVideoWithDefault(host, URL);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
