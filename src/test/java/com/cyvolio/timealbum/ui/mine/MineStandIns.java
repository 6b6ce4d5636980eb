package com.cyvolio.timealbum.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the mine-area tests share: waiting on the main looper, signing in on Wi-Fi through the
 * app's login (the app came in through its boot screen), and making the stand-in box the signed-in user's current box.
 */
public final class MineStandIns {

    private MineStandIns() {
    }

    /** App time passes in steps and frames come only with it, so an endless spinner does not hold the looper. */
    public static void await(Callable<Boolean> condition) throws Exception {
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static String signIn(String name) throws Exception {
        StartTests.booted();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final LoginHelper login = LoginHelper.getInstance();
        login.loginByUserName(name, "secret", "login", "test");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !login.getUserInfo().isLoggedOut();
            }
        });
        return login.getUserInfo().getUserId();
    }

    /** Signs in, binds the stand-in box to the user and waits until it is the current box. */
    public static String signInWithBox(StandIns standIns, String name) throws Exception {
        String user = signIn(name);
        standIns.dm.bind(user, standIns.box.deviceId);
        XZBDeviceManager.getInstance().requestDeviceListByUser("refresh");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice() != null;
            }
        });
        return user;
    }

    public static Dialog awaitDialog(final Class<? extends Dialog> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && type.isInstance(d);
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
