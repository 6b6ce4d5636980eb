/*
 * Launches BootActivity under different sign-in states and checks which screen it starts before
 * finishing. The StandIns run for the whole class, and the phone is put on Wi-Fi before each test.
 * routeOf builds the boot screen, lets 1.5 s of app time pass and reads the next activity the
 * application was asked to start. The route depends on a signed-in user, an empty auth file on
 * external storage, or sign-in extras handed in by another app.
 */
package com.cyvolio.timealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.ui.account.LoginGuideActivity;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 1: where the launch leads, after the boot screen's second. */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    /**
     * Shared by every test of the class; started once and stopped after the last test.
     */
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
    public void wifi() {
        StartTests.onWifi();
    }

    /**
     * The same action and category a home-screen launch sends, aimed explicitly at BootActivity.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BootActivity.class);
    }

    private static String routeOf(Intent launch) throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        // 1500 ms covers the boot screen's second before it moves on; with less, nothing would
        // have started yet.
        StartTests.settle(1500);
        assertTrue(boot.isFinishing());
        // Throws NullPointerException if the boot screen started nothing.
        return StartTests.nextStarted().getComponent().getClassName();
    }

    @Test
    public void freshInstallGoesToTheWelcomeGuide() throws Exception {
        assertEquals(LoginGuideActivity.class.getName(), routeOf(launcher()));
    }

    @Test
    public void signedInUserGoesToTheMainScreen() throws Exception {
        StartTests.signIn(standIns);
        assertEquals(XZBMainActivity.class.getName(), routeOf(launcher()));
    }

    @Test
    public void anEmptyAuthFileFromAnotherAppLeadsToPhoneLogin() throws Exception {
        // The file is created empty, so the boot screen finds an auth file that holds no session.
        File dir = new File(Environment.getExternalStorageDirectory(), "xiazaibao");
        dir.mkdirs();
        assertTrue(new File(dir, "local_auth.properties").createNewFile());
        assertEquals(PhoneLoginActivity.class.getName(), routeOf(launcher()));
    }

    @Test
    public void anotherAppsUserGoesToTheirBoxes() throws Exception {
        // With these extras the boot screen routes during setup, so unlike routeOf no time is let
        // pass.
        Intent launch = launcher().putExtra("userid", StartTests.USER_ID).putExtra("username", "vendor-user")
                .putExtra("sessionid", "VENDOR-SESSION").putExtra("businesstype", 78);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        assertTrue(boot.isFinishing());
        Intent next = StartTests.nextStarted();
        assertEquals(MobileDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The user id is handed on as a string extra.
        assertEquals(String.valueOf(StartTests.USER_ID), next.getStringExtra("userid"));
    }
}
