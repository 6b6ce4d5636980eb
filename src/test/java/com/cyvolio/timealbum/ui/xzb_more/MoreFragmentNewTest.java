/*
 * Walks the More tab of the main screen for a signed-in user. Before each test the device goes
 * onto Wi-Fi, passes the boot screen and signs in against the class-wide standIns. The test waits
 * for a current device, opens XZBMainActivity, switches to the third bottom tab, and finds the
 * visible MoreFragmentNew. It checks the user name label, waits for the box label to show the
 * serial number, clicks the my-box row, and checks that MyXzbActivity is started. Once the box is
 * online, it pauses and resumes the activity and waits for the speed-up and SD card labels to read
 * off and not inserted.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import static com.cyvolio.timealbum.ui.StartTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The More tab of the main screen for a signed-in user with a box: the account and the box summary,
 * and its link to "my box".
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentNewTest {

    /**
     * Started once in startStandIns and stopped in stopStandIns; every test in the class uses the
     * same instance.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** Signed in through the session handover, with the stand-in box, entered through the boot screen. */
    @Before
    public void signedIn() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
    }

    @Test
    public void showsTheAccountAndTheBoxAndOpensMyBox() throws Exception {
        final LoginHelper login = LoginHelper.getInstance();
        // The main screen is built only after a current device exists, so its box labels have a
        // device to read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice() != null;
            }
        });

        ActivityController<XZBMainActivity> c = Robolectric.buildActivity(XZBMainActivity.class);
        final XZBMainActivity main = c.setup().get();
        main.findViewById(R.id.bottom_btn_third).performClick();
        // The tab click posts work to the main looper. Idling the looper and then running pending
        // fragment transactions gets the tab's fragment attached before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        MoreFragmentNew shown = null;
        // Several fragments can be attached; the one kept is the last MoreFragmentNew that is not
        // hidden. If none matches, shown stays null and the later getView() calls fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragmentNew && !f.isHidden()) {
                shown = (MoreFragmentNew) f;
            }
        }
        final MoreFragmentNew more = shown;
        assertEquals(XZBMainActivity.TAB_MORE, main.getCurrentTab());

        assertEquals(login.getUserInfo().getNickNameOrUserId(),
                ((TextView) more.getView().findViewById(R.id.tv_mine_username)).getText().toString());
        // The box label is expected to show the device's serial number. It fills in later, so it
        // is polled rather than read once.
        final String boxName = XZBDeviceManager.getInstance().getCurrentDevice().getSerialNumber();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return boxName.equals(((TextView) more.getView().findViewById(R.id.tv_xzb_name)).getText().toString());
            }
        });

        more.getView().findViewById(R.id.rl_myxzb).performClick();
        // Robolectric records the activity the click started on the shadow instead of running it,
        // so the intent is read from there.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyXzbActivity.class.getName(), next.getComponent().getClassName());

        // Back on the tab once the box is on line: the speed-up answer goes to its own label and
        // the SD card's label keeps the card's status.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isOnline();
            }
        });
        // Pausing and resuming the main screen after the box is online is what the labels are then
        // expected to update from.
        c.pause().resume();
        final TextView speedUp = (TextView) more.getView().findViewById(R.id.textview_kuainiao_status);
        final TextView sdCard = (TextView) more.getView().findViewById(R.id.sdcard_status);
        final String off = main.getString(R.string.kuainiao_cache_status_query_success_off);
        final String noCard = main.getString(R.string.mine_sdcardstatus_uninsert);
        // The result of settleUntil is not checked. The two assertEquals after it report which
        // label is wrong once the 10 s limit passes.
        StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return off.equals(speedUp.getText().toString()) && noCard.equals(sdCard.getText().toString());
            }
        }, 10000);
        assertEquals(off, speedUp.getText().toString());
        assertEquals(noCard, sdCard.getText().toString());
        // Ends the activity's lifecycle at the close of the test.
        c.pause().stop().destroy();
    }
}
