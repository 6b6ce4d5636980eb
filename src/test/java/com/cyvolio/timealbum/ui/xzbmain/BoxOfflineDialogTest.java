package com.cyvolio.timealbum.ui.xzbmain;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the main screen asks what to do when the current box goes offline. */
@RunWith(RobolectricTestRunner.class)
public class BoxOfflineDialogTest {

    private StandIns standIns;
    private int searchPort;
    private int ssdpPort;

    @Before
    public void up() throws Exception {
        standIns = StartTests.standInsUp();
        searchPort = UrlConfig.lanSearchPort;
        ssdpPort = UrlConfig.ssdpPort;
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
        AppPreferences.getInstance().setFirstStart(false);
    }

    @After
    public void down() {
        UrlConfig.setLanSearchPorts(searchPort, ssdpPort);
        standIns.stop();
    }

    @Test
    public void aBoxGoingOfflineAsksWhatToDo() throws Exception {
        Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup();
        StartTests.settle(3000);
        // The box drops off the device manager and the LAN.
        standIns.box.setOnline(false);
        UrlConfig.setLanSearchPorts(1, 1);
        standIns.box.stop();
        StartTests.settle(30000);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cur_device_offline_dialog_msg),
                ((TextView) offline.findViewById(R.id.dlg_content)).getText().toString());
    }
}
