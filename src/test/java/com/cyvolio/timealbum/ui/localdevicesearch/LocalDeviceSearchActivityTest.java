package com.cyvolio.timealbum.ui.localdevicesearch;

import static com.cyvolio.timealbum.ui.StartTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Pairing on the LAN, as the main screen's LAN-search entry opens it: the screen searches the
 * Wi-Fi, lists the stand-in box as newly found, binds it for the signed-in user, and renames it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceSearchActivityTest {

    private static StandIns standIns;
    /**
     * Set by the test once the screen is built; closeScreen tears it down.
     */
    private ActivityController<LocalDeviceSearchActivity> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("pair-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @After
    public void closeScreen() {
        // Stays null if a test fails before building the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }


    /** On Wi-Fi, entered through the boot screen; frames wait for the clock (StartTests.onWifi). */
    @Before
    public void bootedOnWifi() {
        StartTests.onWifi();
        StartTests.booted();
    }

    /** Signs in through the app's login, on Wi-Fi. */
    static String signIn(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to the app's ConnectivityManager before login.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final LoginHelper login = LoginHelper.getInstance();
        login.loginByUserName(name, "secret", "login", "test");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the user info no longer reads as logged out; the user id is read
                // only after that.
                return !login.getUserInfo().isLoggedOut();
            }
        });
        return login.getUserInfo().getUserId();
    }

    /** The row of a newly found box in the pairing list, once the search has shown it. */
    static View newBoxRow(final RecyclerView list, final String deviceId) throws Exception {
        // A one-element array lets the anonymous Callable set the found row while the local itself
        // stays final.
        final View[] row = new View[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out the list at 480 × 800 on each poll makes the
                // RecyclerView create child rows for whatever the adapter holds by then; without
                // this the loop can find no children.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View name = list.getChildAt(i).findViewById(android.R.id.text2);
                    // A row matches when its text2 view is tagged with a DeviceInfoBase whose MAC
                    // equals the box's device id, ignoring case. The returned view is that text2
                    // view, not the whole row.
                    if (name.getTag() instanceof DeviceInfoBase
                            && deviceId.equalsIgnoreCase(((DeviceInfoBase) name.getTag()).getMac())) {
                        row[0] = name;
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    static String aliasOf(String deviceId, String user) throws Exception {
        InputStream in = new URL(standIns.dm.url() + "/xiazaibao/user/querydevice?userid=" + user).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads the body in 4 KB chunks until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        JSONArray devices = new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (deviceId.equalsIgnoreCase(d.getString("deviceid"))) {
                // The alias is URL-encoded in the reply, so a renamed box compares equal only
                // after decoding; null is returned when the user has no such device.
                return URLDecoder.decode(d.getString("aliasname"), "UTF-8");
            }
        }
        return null;
    }

    /**
     * Returns the last dialog created, or null if there is none or it has been dismissed.
     */
    static Dialog latestShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void findsBindsAndRenamesTheBoxOnTheLan() throws Exception {
        final String user = signIn("pair-user");
        final String deviceId = standIns.box.deviceId;
        controller = Robolectric.buildActivity(LocalDeviceSearchActivity.class);
        LocalDeviceSearchActivity activity = controller.setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View row = newBoxRow(list, deviceId);
        // The text1 view beside the matched one must carry the newly-found label.
        assertEquals("新发现设备", ((TextView) ((View) row.getParent()).findViewById(android.R.id.text1)).getText().toString());

        row.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestShowing() instanceof RenameDeviceExDialog;
            }
        });
        // The tap alone has bound the box: by the time the rename dialog shows, the device manager
        // lists exactly this user for it.
        assertEquals(Arrays.asList(user), standIns.dm.users(deviceId));

        Dialog rename = latestShowing();
        ((EditText) rename.findViewById(R.id.dlg_device_name)).setText("Study");
        rename.findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the device manager's record until its alias reads as the typed name.
                return "Study".equals(aliasOf(deviceId, user));
            }
        });
    }
}
