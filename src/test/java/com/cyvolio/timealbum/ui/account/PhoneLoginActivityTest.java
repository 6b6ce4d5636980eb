/*
 * Drives the phone-number sign-in screen, the account and password screen, and sign-out against
 * the StandIns, reading results from LoginHelper, toasts and started activities. Each test gets a
 * fresh PhoneLoginActivity on Wi-Fi with the booted flag set, and the After method takes it
 * through destroy. click waits a second of app time after each tap so the StandIns' replies reach
 * the main looper before the test reads anything. Screens the app asks to start are built from
 * that intent, and each test tears its own extra screens down.
 */
package com.cyvolio.timealbum.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 3: signing in by phone number and SMS code, by account and password, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * Also the number expected back from LoginHelper and shown by the handed-over screen.
     */
    private static final String PHONE = "13800000001";
    /**
     * Started once for the class and stopped after its last test.
     */
    private static StandIns standIns;
    private PhoneLoginActivity screen;
    /**
     * Kept so close() can drive the screen through pause, stop and destroy.
     */
    private ActivityController<PhoneLoginActivity> controller;

    @BeforeClass
    public static void up() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Before
    public void open() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        // setup() runs create, start and resume, so the views exist and take clicks.
        controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        screen = controller.get();
    }

    /** As Android does when the screen goes: its sign-in listener is let go. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // One second of app time after every tap lets the StandIns reply before the test reads the
        // toast or the views.
        StartTests.settle(1000);
    }

    @Test
    public void smsCodeSignsTheNumberIn() throws Exception {
        type(screen, R.id.et_phoneNumber, PHONE);
        click(R.id.btn_vertifycode);
        assertEquals("验证码发送成功,请注意查收短信", ShadowToast.getTextOfLatestToast());
        // A code the test expects the StandIns to accept for this number.
        type(screen, R.id.et_vertifyCode, "123456");
        click(R.id.login_layout);
        // Two more seconds for the sign-in reply and the user info to arrive.
        StartTests.settle(2000);
        assertTrue(LoginHelper.getInstance().isLoggedIn());
        assertEquals(PHONE, LoginHelper.getInstance().getUserInfo().getAccount());
    }

    /** Whether the app asks, within 20 s, to open the screen of the given class (other screens may come first). */
    private static boolean opensWithin20s(Class<?> screenClass) throws Exception {
        // Compared by class name, which is how the started intents name their component.
        final String wanted = screenClass.getName();
        return StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                boolean seen = false;
                // Each poll drains every started intent, so a screen opened before the wanted one
                // cannot hide it; a match returns true at once.
                for (Intent next = StartTests.nextStarted(); next != null; next = StartTests.nextStarted()) {
                    seen |= wanted.equals(next.getComponent().getClassName());
                }
                return seen;
            }
        }, 20000);
    }

    @Test
    public void signingInFromALoginPromptOpensTheScreenThePromptWasFor() throws Exception {
        // Shows the prompt a screen needing sign-in would show, naming MyXzbActivity as the screen
        // to open afterwards.
        DialogUtil.showLoginRedirectDialog(screen, MyXzbActivity.class);
        // The right button asks for the phone sign-in screen; that intent carries the target, so
        // the prompted screen is built from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        ActivityController<PhoneLoginActivity> prompted = Robolectric.buildActivity(PhoneLoginActivity.class,
                StartTests.nextStarted()).setup();
        Activity login = prompted.get();
        type(login, R.id.et_phoneNumber, "13800000003");
        login.findViewById(R.id.btn_vertifycode).performClick();
        // Settled here by hand, since click works only on the test's own screen.
        StartTests.settle(1000);
        type(login, R.id.et_vertifyCode, "123456");
        login.findViewById(R.id.login_layout).performClick();
        assertTrue("the asked-for screen opens", opensWithin20s(MyXzbActivity.class));
        prompted.pause().stop().destroy();
    }

    @Test
    public void accountLoginAskedForAScreenOpensIt() throws Exception {
        // Asks for LoginActivity with MyXzbActivity as the screen to open after sign-in.
        LoginActivity.startWithNextActivity(screen, MyXzbActivity.class);
        ActivityController<LoginActivity> asked = Robolectric.buildActivity(LoginActivity.class,
                StartTests.nextStarted()).setup();
        Activity login = asked.get();
        type(login, R.id.textview_login_user_name, "reader@example.com");
        type(login, R.id.textview_login_user_pwd, "secret1");
        // No settle here: opensWithin20s lets time pass while it polls.
        login.findViewById(R.id.login_ok_layout).performClick();
        assertTrue("the asked-for screen opens", opensWithin20s(MyXzbActivity.class));
        asked.pause().stop().destroy();
    }

    @Test
    public void anotherCodeForTheSameNumberNeedsThePictureCodeFirst() throws Exception {
        type(screen, R.id.et_phoneNumber, "13800000002");
        click(R.id.btn_vertifycode);
        // A second code request for the same number makes the screen show the picture code.
        click(R.id.btn_vertifycode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_verify_image).getVisibility());
        // The picture code goes in the code field; submitting it hides the picture again and sends
        // the SMS code.
        type(screen, R.id.et_vertifyCode, "ABCD");
        click(R.id.login_layout);
        assertEquals(View.GONE, screen.findViewById(R.id.login_verify_image).getVisibility());
        assertEquals("验证码发送成功,请注意查收短信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        type(screen, R.id.et_phoneNumber, "1380000");
        // Seven digits, refused with a toast.
        click(R.id.btn_vertifycode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // codeSent stays false, so no code request went out.
        assertFalse(screen.codeSent);
    }

    @Test
    public void theNumberHandedOverIsTheOneShown() throws Exception {
        // A stored number different from PHONE, so the test can tell that the handed-over number
        // wins over it.
        AppPreferences.getInstance().setLastPhoneNum("13800000009");
        // startWithPhone only asks to start the screen; the intent is taken back and built into a
        // second screen.
        PhoneLoginActivity.startWithPhone(screen, PHONE);
        Intent handedOver = StartTests.nextStarted();
        ActivityController<PhoneLoginActivity> second = Robolectric.buildActivity(PhoneLoginActivity.class, handedOver).setup();
        assertEquals(PHONE, ((EditText) second.get().findViewById(R.id.et_phoneNumber)).getText().toString());
        second.pause().stop().destroy();
    }

    @Test
    public void accountLoginThenLogout() throws Exception {
        // Built with no next screen, so only the sign-in itself is checked.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = loginScreen.get();
        type(login, R.id.textview_login_user_name, "reader@example.com");
        type(login, R.id.textview_login_user_pwd, "secret1");
        login.findViewById(R.id.login_ok_layout).performClick();
        StartTests.settle(2000);
        assertTrue(LoginHelper.getInstance().isLoggedIn());
        assertEquals("reader@example.com", LoginHelper.getInstance().getUserInfo().getAccount());

        // The test only checks that the signed-in flag drops within a second of app time.
        LoginHelper.getInstance().logout(false);
        StartTests.settle(1000);
        assertFalse(LoginHelper.getInstance().isLoggedIn());
        loginScreen.pause().stop().destroy();
    }
}
