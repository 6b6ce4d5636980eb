/*
 * Tests the box management screens against StandIns, with a second BoxStandIn added to the same
 * device manager so that the signed-in user owns two boxes. Before each test the user logs in and
 * both boxes are bound to that user in standIns.dm. The app then refreshes its device list and
 * waits until it holds two real devices and a current one, and a second @Before puts the app on
 * Wi-Fi and booted. Tests find list rows by the box's hardware version through the list adapter,
 * click rows and dialogs, and poll with await for results that arrive asynchronously. Each test
 * keeps its screen's controller in a field so that closeScreen can tear the screen down.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import static com.cyvolio.timealbum.ui.StartTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.BoxStandIn;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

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

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Managing the signed-in user's boxes: the device manager of the side menu renames one and deletes
 * one; the picker of "my box" switches the current box and adds one by QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    /**
     * Shared by all tests; second is made once and added to standIns.dm before any test runs.
     */
    private static StandIns standIns;
    private static BoxStandIn second;
    /**
     * Set by each test to the controller of the screen it builds and read by closeScreen; JUnit
     * makes a fresh instance per test, so it starts null each time.
     */
    private ActivityController<?> controller;
    private String user;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Each box keeps its files in its own temporary directory.
        standIns = StandIns.start(Files.createTempDirectory("manage-disk").toFile());
        second = new BoxStandIn(Files.createTempDirectory("manage-disk2").toFile());
        standIns.dm.addBox(second);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Before
    public void signInWithTwoBoxes() throws Exception {
        final LoginHelper login = LoginHelper.getInstance();
        login.loginByUserName("manage-user", "secret", "login", "test");
        // Login finishes asynchronously, so this polls until the user info no longer reports
        // logged out before the user id is read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !login.getUserInfo().isLoggedOut();
            }
        });
        user = login.getUserInfo().getUserId();
        // Binds both boxes to the user in standIns.dm, so that the refresh below lists two
        // devices.
        standIns.dm.bind(user, standIns.box.deviceId);
        standIns.dm.bind(user, second.deviceId);
        // As the side menu's pull to refresh does.
        XZBDeviceManager.getInstance().requestDeviceListByUser("refresh");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly two real devices and a current device, so the rows the tests
                // look for exist before any screen is built.
                return XZBDeviceManager.getInstance().getRealDevices().size() == 2
                        && XZBDeviceManager.getInstance().getCurrentDevice() != null;
            }
        });
    }

    @After
    public void closeScreen() {
        // Skips teardown when no screen was built or it is already destroyed; otherwise it walks
        // the lifecycle down in order: pause, stop, destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }


    /** On Wi-Fi, entered through the boot screen; frames wait for the clock (StartTests.onWifi). */
    @Before
    public void bootedOnWifi() {
        StartTests.onWifi();
        StartTests.booted();
    }

    /**
     * Keeps polling while the latest dialog is of another type or not yet showing, then returns
     * that latest dialog.
     */
    static Dialog awaitDialog(final Class<? extends Dialog> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The row the list shows for the box, drawn by the list's adapter. */
    static View row(ListView list, String deviceId) {
        // Matches the box's deviceId against getHardwareVersion, ignoring case, and skips items
        // that are not XLDevice. The returned view is newly built with a null convertView in a
        // throwaway FrameLayout parent, so it shows current data but is not the list's own child.
        // Returns null when no item matches.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof XLDevice && deviceId.equalsIgnoreCase(((XLDevice) item).getHardwareVersion())) {
                return adapter.getView(i, null, new FrameLayout(list.getContext()));
            }
        }
        return null;
    }

    @Test
    public void deviceManagerRenamesAndDeletesABox() throws Exception {
        ActivityController<DeviceManagerActivityNew> c = Robolectric.buildActivity(DeviceManagerActivityNew.class);
        controller = c;
        DeviceManagerActivityNew activity = c.setup().get();
        ListView list = (ListView) activity.findViewById(R.id.device_mgr_list);
        // One row per bound box.
        assertEquals(2, list.getAdapter().getCount());

        // Rename the second box.
        View row = row(list, second.deviceId);
        // Clicking back_layout must reveal the operation layout before rename is tapped.
        row.findViewById(R.id.back_layout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_operation_layout).getVisibility());
        row.findViewById(R.id.item_device_changename).performClick();
        Dialog rename = awaitDialog(RenameDeviceDialog.class);
        ((EditText) rename.findViewById(R.id.dlg_device_name)).setText("Attic");
        rename.findViewById(R.id.dlg_right_btn).performClick();
        final ListView shown = list;
        // row is called again on each poll, because a view built earlier keeps the name it was
        // drawn with.
        await(new Callable<Boolean>() {
            public Boolean call() {
                View r = row(shown, second.deviceId);
                return "Attic".equals(((TextView) r.findViewById(R.id.item_device_name)).getText().toString());
            }
        });

        // Delete it, once its binding is known.
        final XLDevice device = XZBDeviceManager.getInstance().findDeviceById(second.deviceId.toUpperCase());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return device.getBindState() != 0;
            }
        });
        // The row is built again, because the earlier view is stale after the rename.
        row(list, second.deviceId).findViewById(R.id.item_device_delete).performClick();
        Dialog confirm = awaitDialog(ConfirmDialog.class);
        confirm.findViewById(R.id.dlg_right_btn).performClick();
        // The delete counts as done only when standIns.dm no longer lists the user for the second
        // box and the list is down to one row; the first box's binding must stay.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !standIns.dm.users(second.deviceId).contains(user) && shown.getAdapter().getCount() == 1;
            }
        });
        assertTrue(standIns.dm.users(standIns.box.deviceId).contains(user));
    }

    @Test
    public void recycledRowRenamesTheBoxItNowShows() throws Exception {
        ActivityController<DeviceManagerActivityNew> c = Robolectric.buildActivity(DeviceManagerActivityNew.class);
        controller = c;
        DeviceManagerActivityNew activity = c.setup().get();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.device_mgr_list)).getAdapter();
        FrameLayout parent = new FrameLayout(activity);
        // Scrolling hands the row view of box 0 back to the list to show box 1.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        row.findViewById(R.id.item_device_changename).performClick();
        Dialog rename = awaitDialog(RenameDeviceDialog.class);
        String first = ((XLDevice) adapter.getItem(0)).getSerialNumber();
        String shownBox = ((XLDevice) adapter.getItem(1)).getSerialNumber();
        // Without distinct serials the next assertion would pass even if the reused row still
        // pointed at box 0.
        assertFalse(shownBox.equals(first));
        assertEquals(shownBox, ((EditText) rename.findViewById(R.id.dlg_device_name)).getText().toString());
    }

    @Test
    public void pickerSwitchesTheCurrentBoxAndAddsOneByQrCode() throws Exception {
        ActivityController<DeviceManageActivity> c = Robolectric.buildActivity(DeviceManageActivity.class);
        controller = c;
        DeviceManageActivity activity = c.setup().get();
        ListView list = ((com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView)
                activity.findViewById(R.id.device_mgr_pull_to_refresh_list)).getRefreshableView();

        // other is whichever box is not current, compared ignoring case; if second is current,
        // other is standIns.box.
        String other = XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion()
                .equalsIgnoreCase(second.deviceId) ? standIns.box.deviceId : second.deviceId;
        View row = row(list, other);
        // A box that is not current shows its select mark INVISIBLE; after its row is clicked it
        // becomes current, and a newly built row shows the mark VISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_select_dev).getVisibility());
        row.findViewById(R.id.item_xzb_layout).performClick();
        assertTrue(other.equalsIgnoreCase(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion()));
        assertEquals(View.VISIBLE, row(list, other).findViewById(R.id.item_select_dev).getVisibility());

        // The footer adds a box by its QR code.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, new FrameLayout(activity));
        footer.performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(QRCodeScannerActivity.MODE_PARSE, scanner.getIntExtra(QRCodeScannerActivity.EXTRA_MODE, -1));
        assertFalse(activity.isFinishing());
    }
}
