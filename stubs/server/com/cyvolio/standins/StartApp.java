package com.cyvolio.standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvolio.timealbum.ui.BootActivity;
import com.cyvolio.timealbum.ui.account.SessionIdHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command's launcher, not a test: it asserts nothing. It does the host's part, the way
 * Android starts the app: the stand-ins start on 127.0.0.1 (StandIns points tools.UrlConfig at
 * them), Robolectric creates TimeAlbumApplication from the manifest, the phone is on Wi-Fi, BootActivity is launched as
 * the home screen launches it, and the main looper runs so that its delayed routing and the
 * stand-ins' answers arrive. Each activity a screen starts is launched in turn, and each screen
 * reached is drawn to target/screens/NN-Name.png (under the build directory).
 * Run by surefire: {@code mvn -B test -Dtest=StartApp} (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long the looper runs on each screen: the boot delay, searches and replies. */
    private static final long SETTLE_MS = 4000;
    private static final int MAX_SCREENS = 8;

    /** The stand-in user: the member SDK stand-in signs in any user id with a session. */
    private static final long USER_ID = 100000001L;
    private static final String SESSION_ID = "STANDIN-SESSION";
    private static final String USER_NAME = "standin";

    /** The build directory (target/ unless -Dbuild.dir says otherwise); surefire passes it on. */
    private static final File BUILD_DIR = new File(System.getProperty("build.dir", "target"));

    private static StandIns standIns;

    @BeforeClass
    public static void standInsUp() throws IOException {
        File disk = new File(BUILD_DIR, "start-disk");
        disk.mkdirs();
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void standInsDown() {
        standIns.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Frames come as time passes (an endless spinner would otherwise hold the looper).
        ShadowChoreographer.setPaused(true);
        // The phone is on the Wi-Fi of the box (the stand-ins' loopback).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File screens = new File(BUILD_DIR, "screens");
        screens.mkdirs();
        // The stand-in user owns the stand-in box; the box maker's app hands this user over to the
        // app as it launches it.
        standIns.dm.bind(String.valueOf(USER_ID), standIns.box.deviceId);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, BootActivity.class)
                .putExtra(BootActivity.LAUNCH_USER_ID_EXTRA, USER_ID)
                .putExtra(BootActivity.LAUNCH_SESSION_ID_EXTRA, SESSION_ID)
                .putExtra(BootActivity.LAUNCH_BUSINESS_TYPE_EXTRA, SessionIdHelper.getAppId())
                .putExtra(BootActivity.LAUNCH_USER_NAME_EXTRA, USER_NAME);
        Activity activity = Robolectric.buildActivity(BootActivity.class, intent).setup().get();
        draw(activity, new File(screens, "00-" + BootActivity.class.getSimpleName() + ".png"));
        for (int n = 1; n < MAX_SCREENS; n++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
            settle();
            draw(activity, new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
        }
    }

    /** Runs the main looper for SETTLE_MS, in small steps, so that replies from other threads get in. */
    private static void settle() throws InterruptedException {
        for (long t = 0; t < SETTLE_MS; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void draw(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            // Not laid out (a screen that finishes at once gets no frame): its content is laid
            // out at the screen's size.
            root = activity.findViewById(android.R.id.content);
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
