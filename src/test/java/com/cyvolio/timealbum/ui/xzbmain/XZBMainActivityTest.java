/*
 * Exercises the main screen for a signed-in user: before each test the device goes onto Wi-Fi,
 * passes the boot screen, and signs in against the class-wide standIns. The helpers open the
 * screen with a 3 s settle, switch tabs and return the current tab, or click a view and return the
 * class of the next started activity. The tests cover the three bottom tabs with the side menu's
 * box list and links, a disclaimer shown only on first start, switching to another user passed in
 * the intent once the user confirms, and the box being found on the LAN without a pull of the
 * list.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshExpandableListView;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchActivity;
import com.cyvolio.timealbum.ui.main.dev_manager.DeviceManagerActivityNew;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 5: the main screen of a signed-in user with the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class XZBMainActivityTest {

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
    public void signedIn() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
    }

    /**
     * Builds and sets up the activity, then settles for 3 s so its first loads and dialogs have
     * run before the caller reads them.
     */
    private static XZBMainActivity open(Intent intent) throws Exception {
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class, intent).setup().get();
        StartTests.settle(3000);
        return main;
    }

    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class);
    }

    /**
     * Clicks the view with that id, settles for 0.5 s, and returns getCurrentTab(), so each call
     * reports the tab that click selected.
     */
    private static String tab(XZBMainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        StartTests.settle(500);
        return main.getCurrentTab();
    }

    /**
     * Same click and settle as tab(), but returns the class name from the next started intent.
     */
    private static String clickAndNext(XZBMainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        StartTests.settle(500);
        return StartTests.nextStarted().getComponent().getClassName();
    }

    @Test
    public void tabsAndSideMenu() throws Exception {
        // Cleared so the first-start disclaimer does not open over the tabs.
        AppPreferences.getInstance().setFirstStart(false);
        XZBMainActivity main = open(mainIntent());
        assertEquals(XZBMainActivity.TAB_CLOUD, tab(main, R.id.bottom_btn_second));
        assertEquals(XZBMainActivity.TAB_MORE, tab(main, R.id.bottom_btn_third));
        assertEquals(XZBMainActivity.TAB_XIAZAIBAO, tab(main, R.id.bottom_btn_first));

        // The side menu lists the user's box; picking it makes it the current box.
        final ExpandableListView boxes = ((PullToRefreshExpandableListView) main.findViewById(R.id.menu_fragment_expandable_list))
                .getRefreshableView();
        // The box list fills in later, so it is polled for up to 20 s. It must then hold exactly
        // one group, the user's one box.
        StartTests.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boxes.getExpandableListAdapter().getGroupCount() > 0;
            }
        }, 20000);
        assertEquals(1, boxes.getExpandableListAdapter().getGroupCount());
        // Clearing the current device first shows that the click below is what sets it to the box
        // with standIns.box.deviceId.
        XZBDeviceManager.getInstance().setCurrentDevice(null);
        boxes.performItemClick(boxes.getChildAt(0), 0, 0);
        assertEquals(standIns.box.deviceId, XZBDeviceManager.getInstance().getCurrentDevice().getDeviceId());

        assertEquals(DeviceManagerActivityNew.class.getName(), clickAndNext(main, R.id.menu_fragment_device_mgr));
        assertEquals(QRCodeScannerActivity.class.getName(), clickAndNext(main, R.id.menu_fragment_adddevice_layout));
        assertEquals(LocalDeviceSearchActivity.class.getName(),
                clickAndNext(main, R.id.menu_fragment_scan_local_network_device_layout));
    }

    @Test
    public void theFirstStartShowsTheDisclaimerOnce() throws Exception {
        // Set before opening so the screen sees a first start. Pressing the bottom button must
        // hide the dialog and clear the flag.
        AppPreferences.getInstance().setFirstStart(true);
        open(mainIntent());
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.dlg_title)).getText().toString());
        disclaimer.findViewById(R.id.dlg_bottom_btn).performClick();
        assertFalse(disclaimer.isShowing());
        assertFalse(AppPreferences.getInstance().isFirstStart());
    }

    @Test
    public void anotherAppsUserIsSwitchedToAfterAsking() throws Exception {
        AppPreferences.getInstance().setFirstStart(false);
        // The extras describe another user, id 100000002 with its own session. The dialog must
        // mention "second", and after its right button is pressed the signed-in user id must be
        // that number.
        Intent intent = mainIntent().putExtra("PARAM_USERNAME", "second").putExtra("PARAM_USERID", 100000002)
                .putExtra("PARAM_SESSIONID", "SECOND-SESSION").putExtra("PARAM_BUSYNESSTYPE", 78)
                .putExtra("PARAM_ACCOUNT_FREF", "outer_zqb");
        open(intent);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dlg_content)).getText().toString().contains("second"));
        ask.findViewById(R.id.dlg_right_btn).performClick();
        StartTests.settle(2000);
        assertEquals("100000002", LoginHelper.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void theBoxIsSeenOnThePhonesNetworkWithoutPullingTheList() throws Exception {
        AppPreferences.getInstance().setFirstStart(false);
        open(mainIntent());
        // Polls for up to 15 s until the current box is reported on the LAN, with no pull of the
        // list by the test.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                XLDevice box = XZBDeviceManager.getInstance().getCurrentDevice();
                return box != null && box.isLan();
            }
        }, 15000));
    }
}
