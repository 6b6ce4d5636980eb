/*
 * Checks that the main screen shows the offline-box dialog when the signed-in user's box cannot be
 * reached. Before each test the LAN search ports are saved, the device goes onto Wi-Fi and passes
 * the boot screen, and the first-start flag is cleared so no disclaimer becomes the latest dialog.
 * After each test the ports are put back.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 5: the main screen asks what to do when the current box is offline. */
@RunWith(RobolectricTestRunner.class)
public class BoxOfflineDialogTest {

    private static StandIns standIns;
    /**
     * Hold the UrlConfig search and SSDP ports read in up(), so that down() can restore them after
     * the test changes them.
     */
    private int searchPort;
    private int ssdpPort;

    /** The app starts against these stand-ins. */
    @BeforeClass
    public static void standInsUp() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void standInsDown() {
        standIns.stop();
    }

    @Before
    public void up() {
        searchPort = UrlConfig.lanSearchPort;
        ssdpPort = UrlConfig.ssdpPort;
        StartTests.onWifi();
        StartTests.booted();
        AppPreferences.getInstance().setFirstStart(false);
    }

    @After
    public void down() {
        UrlConfig.setLanSearchPorts(searchPort, ssdpPort);
    }

    @Test
    public void anOfflineBoxAsksWhatToDo() throws Exception {
        // The user's box is off the device manager and the LAN when the user signs in.
        standIns.box.setOnline(false);
        // Together with setOnline(false) and stop(), moving both search ports to 1 keeps the box
        // off the device manager and off the LAN search.
        UrlConfig.setLanSearchPorts(1, 1);
        standIns.box.stop();
        StartTests.signIn(standIns);
        // Waits up to 20 s until the device manager lists a box and the first one reports offline.
        // The result is not asserted.
        StartTests.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<XLDevice> boxes = XZBDeviceManager.getInstance().getRealDevices();
                return !boxes.isEmpty() && !boxes.get(0).isOnline();
            }
        }, 20000);

        // The main screen's first check finds the current box offline.
        Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup();
        // After a 1 s settle, the latest dialog must carry the offline message in its content
        // view.
        StartTests.settle(1000);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cur_device_offline_dialog_msg),
                ((TextView) offline.findViewById(R.id.dlg_content)).getText().toString());
    }
}
