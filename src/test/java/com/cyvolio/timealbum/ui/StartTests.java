package com.cyvolio.timealbum.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests of the start need from the host: the stand-ins on loopback, the phone on Wi-Fi,
 * time passing on the main looper while the stand-ins answer, and launching the activity a screen
 * started.
 */
public final class StartTests {

    /** The stand-in user, who owns the stand-in box once the test binds it. */
    public static final long USER_ID = 100000001L;

    private StartTests() {
    }

    public static StandIns standInsUp() throws IOException {
        return StandIns.start(Files.createTempDirectory("box-disk").toFile());
    }

    /**
     * The phone is on the Wi-Fi of the box. Frames come only as time passes, so that a screen's
     * endless animation (the loading dialog's spinner) does not hold the looper.
     */
    public static void onWifi() {
        ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets ms of app time pass, in steps, so that answers from the stand-ins' threads get in. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * Lets app time pass until done holds, or until ms have passed; the stand-ins answer at the
     * pace of the machine, not of the app's clock. Returns whether done held.
     */
    public static boolean settleUntil(Callable<Boolean> done, long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            if (done.call()) {
                return true;
            }
            settle(100);
        }
        return done.call();
    }

    /**
     * Lets app time pass with the test's, in 10 ms steps, so the app's timers and delayed posts
     * run, until condition holds; fails after 15 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The row on the screen that shows the text, once the list draws it; the list is scrolled to it. */
    public static View shownRow(final ListView list, final String text) throws Exception {
        final View[] row = new View[1];
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                    row[0] = shows(list.getChildAt(i), text) ? list.getChildAt(i) : null;
                }
                if (row[0] == null && list.canScrollList(1)) {
                    list.scrollListBy(list.getHeight() / 2);
                } else if (row[0] == null) {
                    list.setSelection(0);
                }
                return row[0] != null;
            }
        }, 20000);
        assertNotNull(text + " shown", row[0]);
        return row[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.isShown() && text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row that shows the text: the list hands its listener the row's position, as for a finger. */
    public static void tapRow(ListView list, String text) throws Exception {
        View row = shownRow(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses the row that shows the text, through the list's own long-press path. */
    public static void longPressRow(ListView list, String text) throws Exception {
        list.showContextMenuForChild(shownRow(list, text));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app asks to start within ms of app time (the stand-ins answering first), or null. */
    public static Intent nextStarted(long ms) throws Exception {
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }, ms);
        return nextStarted();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the stand-in user in through the session handover, as another app does. */
    public static void signIn(StandIns s) throws InterruptedException {
        s.dm.bind(String.valueOf(USER_ID), s.box.deviceId);
        LoginHelper.getInstance().loginWithSessionId((int) USER_ID, "STANDIN-SESSION", -1, null);
        for (int i = 0; i < 50 && !LoginHelper.getInstance().isLoggedIn(); i++) {
            settle(100);
        }
        settle(2000);
    }

    /** Screens check that the app came in through BootActivity. */
    public static void booted() {
        TimeAlbumApplication.getInstance().setBooting(true);
    }
}
