/*
 * Registers e-mail accounts through the register screen against the StandIns, then checks sign-in
 * state and the toast. register builds a fresh screen, waits half a second, fills in address,
 * password and picture code, taps register and waits two seconds for the reply. The refused case
 * registers an address, signs out and tries the same address again.
 */
package com.cyvolio.timealbum.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: registering by e-mail address, with the picture code; the new account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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

    private static RegisterActivity register(String mail) throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Half a second lets replies to anything the screen sent on start arrive before the form
        // is filled.
        StartTests.settle(500);
        ((EditText) screen.findViewById(R.id.register_account)).setText(mail);
        ((EditText) screen.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.register_verify_code)).setText("ABCD");
        // The tap only sends the request; the two seconds after it are for the reply and the
        // sign-in that follows.
        screen.findViewById(R.id.register_button).performClick();
        StartTests.settle(2000);
        return screen;
    }

    @Test
    public void aNewAddressIsRegisteredAndSignedIn() throws Exception {
        RegisterActivity screen = register("new@example.com");
        // The screen finishes once the account is made.
        assertTrue(screen.isFinishing());
        assertTrue(LoginHelper.getInstance().isLoggedIn());
        assertEquals("new@example.com", LoginHelper.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void anAddressTakenAlreadyIsRefused() throws Exception {
        register("taken@example.com");
        // Signs out so the second attempt starts with no user signed in.
        LoginHelper.getInstance().logout(false);
        StartTests.settle(500);
        RegisterActivity again = register("taken@example.com");
        // A taken address keeps the screen open and shows the refusal toast instead.
        assertFalse(again.isFinishing());
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
    }
}
