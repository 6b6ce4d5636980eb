/*
 * Opens the device list as another app's user handed over with a session id, with that user bound
 * to the StandIns box and the phone on Wi-Fi. It then picks the one listed box and checks that the
 * box became current and the task page shows.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 1 (another app's user): that user's boxes are listed, and the one picked shows its tasks. */
@RunWith(RobolectricTestRunner.class)
public class MobileDeviceActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void theHandedOverUsersBoxShowsItsTasks() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        // Binding before the screen opens lets the list that the screen requests for this user
        // include the box.
        standIns.dm.bind(String.valueOf(StartTests.USER_ID), standIns.box.deviceId);
        // As BootActivity hands the other app's user over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileDeviceActivity.class)
                .putExtra("userid", String.valueOf(StartTests.USER_ID)).putExtra("username", "vendor-user")
                .putExtra("sessionid", "VENDOR-SESSION").putExtra("businesstype", 78).putExtra("isvip", 0)
                .putExtra("vastype", 0);
        MobileDeviceActivity screen = Robolectric.buildActivity(MobileDeviceActivity.class, intent).setup().get();
        final ListView boxes = (ListView) screen.findViewById(R.id.mobile_device_list);
        // The result is not checked here; if no box came within 20 s, the count assert below fails
        // instead.
        StartTests.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boxes.getAdapter().getCount() > 0;
            }
        }, 20000);
        assertEquals(1, boxes.getAdapter().getCount());
        // Builds row 0 from the adapter rather than from the list's drawn children, then clicks
        // its background view to pick that box.
        boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.item_background).performClick();
        // One second of app time lets the pick take effect before the checks.
        StartTests.settle(1000);
        assertEquals(standIns.box.deviceId, XZBDeviceManager.getInstance().getCurrentDevice().getDeviceId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mobile_task_page).getVisibility());
    }
}
