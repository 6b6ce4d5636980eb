/*
 * Runs VodPlayerActivity under Robolectric, where the proxy's inner system MediaPlayer is a
 * ShadowMediaPlayer. Before a player is opened, each test registers that player's media info by
 * data source. setUp records every shadow player that is not the proxy and makes Wi-Fi the active
 * network, and tearDown closes any player still open in the opened list. The helpers reproduce
 * what the window and the user do: surfaceReady fires the surface callbacks,
 * surfaceReadyAndFirstFrame adds the rendering-start info, and drag replays a seek-bar touch. The
 * box test needs the server from startBox and a signed-in LAN device; the other tests start the
 * player through VodUtil with a URL on local port 1.
 */
package com.cyvolio.library.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.mediaplayer.MediaPlayerProxy;
import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.mine.MineStandIns;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The built-in player: a box video clicked in the file manager, a local file handed over by another app, and the rules playing rests on. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {

    /**
     * Ten minutes in milliseconds, the length every test registers for its video; the seek bar's
     * maximum and the end-of-drag position of 598000 are both derived from it.
     */
    static final int DURATION = 600000;

    /**
     * The Robolectric application; the network state and the started intents are read through it.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /** The shadows of the system players the proxy creates, newest last. */
    final List<ShadowMediaPlayer> systemPlayers = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() {
        // Runs before any player is built, so every MediaPlayer created during the test is seen.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // The proxy is itself a MediaPlayer and gets a shadow too; skipping it leaves only
                // the inner system players, which are the ones given the data source and driven by
                // the tests.
                if (!(player instanceof MediaPlayerProxy)) {
                    systemPlayers.add(shadow);
                }
            }
        });
        // Starting on Wi-Fi keeps the mobile-data warning from appearing; only the mobile test
        // switches the network away.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Players opened by a test; closed after it, which also stops their update timers. */
    final List<ActivityController<VodPlayerActivity>> opened = new ArrayList<ActivityController<VodPlayerActivity>>();

    @After
    public void tearDown() {
        for (ActivityController<VodPlayerActivity> c : opened) {
            // A controller that its own test already destroyed, such as the first player in the
            // box test, is skipped rather than driven through pause, stop and destroy a second
            // time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Clearing the listener stops later tests and classes from adding players to a list that
        // belongs to this instance.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** Opens the player as the system does for the intent. */
    ActivityController<VodPlayerActivity> open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the player has read its
        // intent before the test looks at it.
        ActivityController<VodPlayerActivity> c = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
        opened.add(c);
        return c;
    }

    /**
     * Sets a connected network of the given ConnectivityManager type as the active one.
     */
    void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What the window does for the player's surface once it is laid out. */
    static void surfaceReady(VodPlayerActivity player) {
        // Which surface this returns depends on the player having built its view; in the mobile
        // test it is still null while the warning is up.
        SurfaceView surface = player.mVodPlayerView.getSurfaceView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied first because a callback may add or remove callbacks while the
        // loop runs over them.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Running 100 ms of main-looper time lets the work posted by surfaceCreated finish; with a
        // preparation delay of 0 this includes the shadow player's prepare.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The surface comes up, the player prepares, and the media framework draws the first frame. */
    static void surfaceReadyAndFirstFrame(VodPlayerActivity player, ShadowMediaPlayer system) {
        surfaceReady(player);
        // The rendering-start info is what the tests then expect to clear the first-loading
        // screen.
        system.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    ShadowMediaPlayer lastSystemPlayer() {
        // Throws if no system player has been created yet, so it has to be called after the player
        // has opened.
        return systemPlayers.get(systemPlayers.size() - 1);
    }

    /** The box, with one video on its disk; the app starts against it. */
    static StandIns standIns;

    @BeforeClass
    public static void startBox() throws Exception {
        // A fresh temporary directory on each run, used as the box's disk.
        File disk = Files.createTempDirectory("vod-disk").toFile();
        File movie = new File(disk, "movies/Our Trip.mp4");
        movie.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(movie);
        // 64 KiB of zeros; 65536 is the total that the Content-Range check in the box test
        // expects.
        out.write(new byte[64 * 1024]);
        out.close();
        // Started once for the class and shared by all its tests; stopBox shuts it down after the
        // last one.
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopBox() {
        standIns.stop();
    }

    /** The stream address of movies/Our Trip.mp4 on the box. */
    static String boxUrl() {
        // Uri.encode with "/" allowed keeps the path separators and escapes the space in "Our
        // Trip" as %20, giving the same form the player is handed.
        return "http://127.0.0.1:" + standIns.box.httpPort() + Uri.encode(BoxDisk.ROOT + "/movies/Our Trip.mp4", "/");
    }

    /** Clicks the video in the file manager once listed, and the built-in player, once, in the chooser. */
    static Intent clickVideo(final Activity fileManager) throws Exception {
        final ListView list = (ListView) fileManager.findViewById(R.id.lv_dir_children);
        // A one-element array, so the anonymous Callable can write the row it finds.
        final int[] row = {-1};
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may still be null or empty while the listing loads, so the check is
                // repeated until the row appears.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if ("Our Trip.mp4".equals(((XLDirChildren.DirTreeNode) list.getAdapter().getItem(i)).getEncodedName())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        });
        // Clicking the row opens the app chooser dialog; its once button picks the built-in player
        // for this one play.
        list.performItemClick(null, row[0], row[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_once).performClick();
        // The player is not launched here; the test opens the returned intent itself.
        return shadowOf(fileManager).getNextStartedActivity();
    }

    @Test
    public void aBoxVideoClickedInTheFileManagerPlaysPausesSeeksAndResumesThereOnTheSecondPlay() throws Exception {
        // Signed in with the box; the first screen's heartbeat finds the box on the phone's network.
        MineStandIns.signInWithBox(standIns, "vod-user");
        MineStandIns.await(new Callable<Boolean>() {
            public Boolean call() {
                return !XZBLanSearcher.getInstance().isSearching();
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<MineQueryDirActivity> files = Robolectric.buildActivity(MineQueryDirActivity.class,
                MineQueryDirActivity.createIntent(home, BoxDisk.ROOT + "/movies", null, "movies", false, false, null)).setup();
        Activity fileManager = files.get();
        // Gives the device up to 30 s to be seen as a LAN device, so the file manager lists the
        // box's disk directly.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan();
            }
        }, 30000));

        Intent started = clickVideo(fileManager);
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        String url = ((VodPlayerParams) started.getSerializableExtra(VodPlayerActivity.INTENT_KEY_VOD_PLAYER_PARAMS))
                .getCurrentEpisode().mUrl;
        // Checked as a prefix because the player's URL can carry more after the encoded path.
        assertTrue(url, url.startsWith(boxUrl()));
        // The box serves the file at that address by ranges, as a player reads it.
        HttpURLConnection range = (HttpURLConnection) new URL(url).openConnection();
        // Asks for bytes 0 through 15 inclusive, that is 16 bytes; the reply names the whole
        // 65536-byte file.
        range.setRequestProperty("Range", "bytes=0-15");
        assertEquals("bytes 0-15/65536", range.getHeaderField("Content-Range"));
        range.disconnect();
        // Registers the box URL with the test duration and no preparation delay, so the system
        // player prepares as soon as the surface exists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        ActivityController<VodPlayerActivity> first = open(started);
        VodPlayerActivity player = first.get();
        // The title is the file name without its extension.
        assertEquals("Our Trip", ((TextView) player.findViewById(R.id.vod_player_tv_title)).getText().toString());
        assertTrue(player.mVodPlayerView.isFirstLoadingShown());
        // Only after the surface and the first frame is the video playing and the loading screen
        // gone.
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());
        assertEquals(DataSource.toDataSource(url), lastSystemPlayer().getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
        assertFalse(player.mVodPlayerView.isFirstLoadingShown());

        // Pause with the play button, then drag the bar to two minutes.
        player.findViewById(R.id.vod_player_play_button).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(player.mMediaPlayer.isPlaying());
        // 120000 ms is two minutes into the ten-minute video.
        drag((SeekBar) player.findViewById(R.id.vod_player_video_seekbar), 120000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(120000, player.mMediaPlayer.getCurrentPosition());
        // A drag made while paused leaves the video paused, unlike the end-of-video drag, which
        // was made while playing.
        assertFalse(player.mMediaPlayer.isPlaying());
        // Closing the first player before the second click leaves the newest system player to the
        // second play.
        first.pause().stop().destroy();

        // The second click plays on from where the first play was left.
        VodPlayerActivity again = open(clickVideo(fileManager)).get();
        surfaceReadyAndFirstFrame(again, lastSystemPlayer());
        assertTrue(again.mMediaPlayer.isPlaying());
        int at = again.mMediaPlayer.getCurrentPosition();
        // Instead of an exact 120000, a five-second window allows for the position moving on while
        // the looper runs.
        assertTrue("playing at " + at, at >= 120000 && at < 125000);
        files.pause().stop().destroy();
    }

    @Test
    public void playsALocalFileHandedOverByAViewIntent() throws IOException {
        // A 1 KiB file in the app's files directory, registered with the shadow player by its
        // plain path.
        File video = new File(context.getFilesDir(), "Holiday Clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[1024]);
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));

        // Another app asks the system to view the file; the manifest offers the player for it.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(video), "video/*");
        // Asks the package manager which activities take a video VIEW for a file URI; the player
        // has to be among them through its manifest filter.
        List<ResolveInfo> players = context.getPackageManager().queryIntentActivities(view, 0);
        boolean offered = false;
        for (ResolveInfo info : players) {
            offered |= VodPlayerActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(offered);

        // The intent is then pointed at the player directly, as the system would after the user
        // chose it.
        view.setClassName(context, VodPlayerActivity.class.getName());
        VodPlayerActivity player = open(view).get();
        // A local file needs no network check and shows no first-loading screen.
        assertFalse(player.mVodPlayerView.isFirstLoadingShown());
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());

        assertEquals(DataSource.toDataSource(video.getPath()), lastSystemPlayer().getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
        // A local file is played by the phone's own player.
        assertFalse(player.mMediaPlayer.isUseSoftPlayer());
        // The title is the file name without its folder and extension.
        assertEquals("Holiday Clip", ((TextView) player.findViewById(R.id.vod_player_tv_title)).getText().toString());
    }

    @Test
    public void anIntentWithoutAVideoToastsAndCloses() {
        // An intent with neither player parameters nor data gives the player nothing to play.
        VodPlayerActivity player = open(new Intent()).get();
        assertTrue(player.isFinishing());
        assertEquals(context.getString(R.string.vod_toast_url_error), ShadowToast.getTextOfLatestToast());
        // The player closes before any MediaPlayer is created.
        assertNull(player.mMediaPlayer);
    }

    @Test
    public void aStreamThatNeverPreparesShowsTheErrorAfterTwentySeconds() {
        String url = "http://127.0.0.1:1/never.mp4";
        // A negative preparation delay makes the shadow player never finish preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, -1));
        VodUtil.getInstance().startVodPlayFromNetwork(context, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = open(started).get();
        surfaceReady(player);
        assertTrue(player.mVodPlayerView.isFirstLoadingShown());

        // No error at 19 s but one by 21 s puts the timeout between the two, at the twenty seconds
        // the test name gives.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertFalse(player.mVodPlayerView.isFirstLoadingErrorShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The error stays on the loading screen; the player is let go and the screen stays open.
        assertTrue(player.mVodPlayerView.isFirstLoadingErrorShown());
        TextView text = (TextView) player.findViewById(R.id.vod_player_first_loading_center_text);
        assertEquals(context.getString(R.string.vod_toast_url_error), text.getText().toString());
        // At the timeout the player is released and its field cleared, while the activity stays on
        // screen showing the error.
        assertNull(player.mMediaPlayer);
        assertFalse(player.isFinishing());
    }

    @Test
    public void aVideoThePlayerCannotOpenShowsTheAddressError() {
        String url = "http://127.0.0.1:1/broken.mkv";
        // setDataSource on this URL throws the given IOException, as it would for a file the
        // player cannot open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unsupported"));
        VodUtil.getInstance().startVodPlayFromNetwork(context, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = open(started).get();
        ShadowLooper.idleMainLooper();

        assertTrue(player.mVodPlayerView.isFirstLoadingErrorShown());
        TextView text = (TextView) player.findViewById(R.id.vod_player_first_loading_center_text);
        assertEquals(context.getString(R.string.vod_toast_url_error), text.getText().toString());
        // Unlike the timeout, here the player object is kept and simply not playing.
        assertFalse(player.mMediaPlayer.isPlaying());
    }

    @Test
    public void onMobileDataTheStreamWaitsUntilTheUserChoosesToContinue() {
        // Makes mobile data the active network before the player opens, so the player warns before
        // it streams.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String url = "http://127.0.0.1:1/mobile.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        VodUtil.getInstance().startVodPlayFromNetwork(context, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = open(started).get();

        // Nothing is loaded while the warning is up.
        assertTrue(player.mVodPlayerView.isNetworkDialogShowing());
        // The surface is not built until the user continues, so nothing is loaded yet.
        assertNull(player.mVodPlayerView.getSurfaceView());
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.vod_wifi_notify_tag_has_mobile),
                ((TextView) warning.findViewById(R.id.library_dialog_content)).getText().toString());
        TextView proceed = (TextView) warning.findViewById(R.id.library_dialog_ok);
        assertEquals(context.getString(R.string.vod_wifi_notify_btn_continue), proceed.getText().toString());

        // Continuing closes the warning and builds the surface; the newest system player then
        // prepares.
        proceed.performClick();
        assertFalse(warning.isShowing());
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    @Test
    public void aDragToTheEndStopsTwoSecondsBeforeIt() {
        String url = "http://127.0.0.1:1/end.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        VodUtil.getInstance().startVodPlayFromNetwork(context, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = open(started).get();
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());

        SeekBar bar = (SeekBar) player.findViewById(R.id.vod_player_video_seekbar);
        // The seek bar's range equals the video's duration in milliseconds.
        assertEquals(DURATION, bar.getMax());
        drag(bar, DURATION);
        ShadowLooper.idleMainLooper();
        // A drag to the very end lands 2000 ms short: 600000 - 2000 = 598000.
        assertEquals(DURATION - 2000, player.mMediaPlayer.getCurrentPosition());
        // It plays on from there, as it was playing before the drag.
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    @Test
    public void whenWifiComesBackAfterTheNetworkWasLostTheStreamPlaysAgain() {
        String url = "http://127.0.0.1:1/wifi.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        VodUtil.getInstance().startVodPlayFromNetwork(context, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodPlayerActivity player = open(started).get();
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());
        assertTrue(player.mMediaPlayer.isPlaying());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Losing the network is reported the way the system reports it, with a CONNECTIVITY_ACTION
        // broadcast after the active network is cleared.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With no network, the stream stops playing.
        assertFalse(player.mMediaPlayer.isPlaying());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The broadcast with Wi-Fi active again lets the player go back to the stream.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The surface and the first frame are driven again on the newest system player before the
        // test checks that playback is back.
        surfaceReadyAndFirstFrame(player, lastSystemPlayer());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    /** A user's drag of the seek bar to progress. */
    static void drag(SeekBar bar, int progress) {
        // The listener the player set on the bar; if it is missing, the drag cannot be replayed.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        assertNotNull(listener);
        // The calls follow a real touch: start tracking, progress changes, stop tracking, which is
        // where the player seeks.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        // setProgress alone reports the change as not made by the user, so the listener is called
        // again with true, as a finger drag would call it.
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }
}
