/*
 * Opens the welcome guide with the booted flag set and checks which screen each of its three
 * buttons starts. openGuide waits 2 s of app time before building the activity and 6 s after it,
 * so the app's device list and the guide's LAN search are both done before any click. afterClick
 * then waits up to 20 s for the next started activity. The no-box case points both searches at
 * port 1 for one test and restores the ports afterwards.
 */
package com.cyvolio.timealbum.ui.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.qrcode.BindDeviceGuideActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the welcome guide's three ways on, and where "later" leads after the LAN search. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Before
    public void booted() {
        StartTests.onWifi();
        StartTests.booted();
    }

    /**
     * The guide as the boot screen leaves it: the app's first device list has come in already,
     * and the guide's own LAN search has ended.
     */
    private static Activity openGuide() throws Exception {
        // Two seconds before creating the guide let the app's first device list come in.
        StartTests.settle(2000);
        Activity guide = Robolectric.buildActivity(LoginGuideActivity.class).setup().get();
        // Six seconds let the guide's own LAN search end, so later acts on its result.
        StartTests.settle(6000);
        return guide;
    }

    private static String afterClick(Activity guide, int id) throws Exception {
        guide.findViewById(id).performClick();
        // Throws NullPointerException if nothing starts within 20 s.
        return StartTests.nextStarted(20000).getComponent().getClassName();
    }

    @Test
    public void loginAndRegisterOpenTheirScreens() throws Exception {
        Activity guide = openGuide();
        assertEquals(PhoneLoginActivity.class.getName(), afterClick(guide, R.id.login));
        assertEquals(RegisterActivity.class.getName(), afterClick(guide, R.id.register));
    }

    @Test
    public void laterWithTheBoxOnTheLanGoesToTheMainScreen() throws Exception {
        Activity guide = openGuide();
        assertEquals(XZBMainActivity.class.getName(), afterClick(guide, R.id.login_later));
    }

    @Test
    public void laterWithNoBoxGoesToTheBindingGuide() throws Exception {
        // Saved so the finally block can put the static ports back for the tests that follow.
        int port = UrlConfig.lanSearchPort;
        int ssdpPort = UrlConfig.ssdpPort;
        // Port 1 for both searches, so no box answers and later leads to the binding guide.
        UrlConfig.setLanSearchPorts(1, 1);
        try {
            Activity guide = openGuide();
            assertEquals(BindDeviceGuideActivity.class.getName(), afterClick(guide, R.id.login_later));
        } finally {
            UrlConfig.setLanSearchPorts(port, ssdpPort);
        }
    }
}
