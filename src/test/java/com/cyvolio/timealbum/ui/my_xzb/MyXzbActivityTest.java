/*
 * Exercises the "my box" page for a user signed in through the session handover on Wi-Fi, with the
 * StandIns box bound. Each test first waits for the box to show as bound, then drives the page's
 * rows and their dialogs with clicks, waiting on the main looper. All tests in the class share one
 * StandIns server set, which is stopped once at the end, while signing in runs again before each
 * test. Helpers find the latest showing dialog of a type and read the text back out of a QR
 * bitmap.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import static com.cyvolio.timealbum.ui.StartTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;
import com.cyvolio.timealbum.ui.my_xzb.xzb_disk_info.XzbDiskInfoActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * "My box", as the More tab opens it for a signed-in user and the current box: the disk-info page
 * with the box's QR code, renaming the box, the reboot confirmation, and deleting (unbinding) it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyXzbActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StartTests.standInsUp();
        // a firmware with the Samba and DLNA switches, read when the box is found on the phone's network
        standIns.box.setFirmware("5.003.306", "5.003.306");
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** Signed in through the session handover, with the stand-in box, entered through the boot screen. */
    @Before
    public void signedIn() throws Exception {
        // Wi-Fi is set before signIn, so the sign-in and device lookups run with a connected
        // network.
        StartTests.onWifi();
        StartTests.booted();
        // signIn binds the user to the box each time, so a test that runs after the delete test
        // still finds the box bound.
        StartTests.signIn(standIns);
    }

    /**
     * Waits until the latest dialog is of the given type and showing. isInstance is false for
     * null, so having no dialog yet just means another round, up to the 15 s limit of await.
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

    /**
     * Reads the QR text out of the bitmap with ZXing. Pixels are copied out row by row and made
     * opaque where clear, then passed to the QR reader through a luminance source and a hybrid
     * binarizer; decode throws if no code is found.
     */
    static String decode(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // A pixel of 0x00000000 has alpha 0, below 0x80, and becomes white 0xFFFFFFFF; a black
        // 0xFF000000 has alpha 0xFF and stays as it is.
        for (int i = 0; i < pixels.length; i++) {
            // the page shows the code on a clear background: read that as white
            pixels[i] = (pixels[i] >>> 24) < 0x80 ? 0xFFFFFFFF : pixels[i];
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /**
     * Waits for a current device whose bind state is non-zero.
     */
    static void awaitBound() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice() != null
                        && XZBDeviceManager.getInstance().getCurrentDevice().getBindState() != 0;
            }
        });
    }

    /** Samba and DLNA are on at the box: each look at the page shows them on, and leaves them on. */
    @Test
    public void eachLookShowsSambaAndDlnaOn() throws Exception {
        awaitBound();
        // Waits until the LAN searcher is idle before the main screen is opened.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !XZBLanSearcher.getInstance().isSearching();
            }
        });
        Robolectric.buildActivity(XZBMainActivity.class).setup();
        // Allows up to 30 s for the box to be seen on the LAN with the firmware version set at
        // startup, which the Samba and DLNA rows are read with.
        assertTrue(StartTests.settleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isLan()
                        && "5.003.306".equals(XZBDeviceManager.getInstance().getCurrentDevice().getFirmwareVersion());
            }
        }, 30000));
        // Two opens in turn: the second one shows whether the first look left both services on.
        for (int look = 0; look < 2; look++) {
            ActivityController<MyXzbActivity> c = Robolectric.buildActivity(MyXzbActivity.class);
            final MyXzbActivity activity = c.setup().get();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return "已开启".equals(((TextView) activity.findViewById(R.id.textview_samba_status)).getText().toString())
                            && "已开启".equals(((TextView) activity.findViewById(R.id.textview_dlna_status)).getText().toString());
                }
            });
            // Each page is taken down before the next one is opened.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheBoxRenamesAndDeletesIt() throws Exception {
        // The user id is read now, while signed in, so the unbinding can be checked at the end.
        final String user = LoginHelper.getInstance().getUserInfo().getUserId();
        final String deviceId = standIns.box.deviceId;
        awaitBound();

        ActivityController<MyXzbActivity> c = Robolectric.buildActivity(MyXzbActivity.class);
        final MyXzbActivity activity = c.setup().get();

        // Disk info: the box's QR code carries its id.
        activity.findViewById(R.id.rl_xzb_info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(XzbDiskInfoActivity.class.getName(), info.getComponent().getClassName());
        ActivityController<XzbDiskInfoActivity> infoPage = Robolectric.buildActivity(XzbDiskInfoActivity.class, info);
        XzbDiskInfoActivity page = infoPage.setup().get();
        ImageView qr = (ImageView) page.findViewById(R.id.iv_qc_code);
        // The decoded text ends with id= and the device id in upper case, so an id of ab12 would
        // end in id=AB12.
        assertTrue(decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).endsWith("id=" + deviceId.toUpperCase()));
        infoPage.pause().stop().destroy();

        // Rename.
        activity.findViewById(R.id.rl_xzb_rename).performClick();
        Dialog rename = awaitDialog(RenameDeviceDialog.class);
        ((EditText) rename.findViewById(R.id.dlg_device_name)).setText("Den");
        rename.findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Den".equals(((TextView) activity.findViewById(R.id.tv_xzb_name)).getText().toString());
            }
        });

        // Reboot, once the box is found on the LAN: the confirmation asks under a plain title; cancelled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isOnline();
            }
        });
        activity.findViewById(R.id.rl_reboot).performClick();
        Dialog reboot = awaitDialog(ConfirmDialog.class);
        assertEquals("提示", ((TextView) reboot.findViewById(R.id.dlg_title)).getText().toString());
        // The left button cancels, leaving the page open for the delete step.
        reboot.findViewById(R.id.dlg_left_btn).performClick();

        // Delete: the user is unbound and the page closes.
        activity.findViewById(R.id.rl_delete_xzb).performClick();
        // The right button confirms, and the page then finishes by itself.
        awaitDialog(ConfirmDialog.class).findViewById(R.id.dlg_right_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The StandIns device manager no longer lists the user for this device.
        assertTrue(!standIns.dm.users(deviceId).contains(user));
        c.pause().stop().destroy();
    }

    /** A tap on the dimmed area around the delete confirmation leaves it up: it closes only from its buttons. */
    @Test
    public void deleteConfirmationStaysOnATapOutside() throws Exception {
        awaitBound();
        ActivityController<MyXzbActivity> c = Robolectric.buildActivity(MyXzbActivity.class);
        MyXzbActivity activity = c.setup().get();
        activity.findViewById(R.id.rl_delete_xzb).performClick();
        Dialog delete = awaitDialog(ConfirmDialog.class);
        // The touch goes to the dialog's root view at (1, 1), its top-left corner, as a tap on the
        // dimmed area would.
        View outside = delete.findViewById(R.id.dlg_root);
        long now = SystemClock.uptimeMillis();
        outside.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A down and an up 50 ms apart at the same point make a tap.
        outside.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Half a second of app time lets any dismissal posted by the tap run before the check.
        StartTests.settle(500);
        assertTrue("the confirmation closed on a tap outside it", delete.isShowing());
        // The dialog is closed from its left button before the page is taken down.
        delete.findViewById(R.id.dlg_left_btn).performClick();
        c.pause().stop().destroy();
    }
}
