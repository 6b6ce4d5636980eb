/*
 * Drives KuainiaoSettingsAcivity through its membership check against the box's broadband
 * speed-up. After signing in with the box, the test waits for the setting button to become
 * enabled, then expects the broadband info to name "StandIn ISP". A first click as a non-member
 * must raise a ConfirmDialog with the membership offer and leave the box's speedUp off. With VIP
 * then set on the local user info, two further clicks switch speed-up on and then off on the box,
 * and a tap on the description opens KuainiaoDescriptionActivity.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Broadband speed-up as the More tab opens it: the box's line is queried; a user who is not a
 * member is offered membership instead of the speed-up; a member turns it on and off on the box.
 */
@RunWith(RobolectricTestRunner.class)
public class KuainiaoSettingsAcivityTest {

    /**
     * Shared by the class's test; started before it and stopped after it.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // An empty temporary folder is enough, since this screen reads no files from the disk.
        standIns = StandIns.start(Files.createTempDirectory("kuainiao-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void queriesAndSpeedsUpOnlyForMembers() throws Exception {
        signInWithBox(standIns, "line-user");
        final KuainiaoSettingsAcivity screen = Robolectric.buildActivity(KuainiaoSettingsAcivity.class).setup().get();
        final TextView button = (TextView) screen.findViewById(R.id.textview_setting);
        // The line info is read only once the button is enabled, so the assertion below runs after
        // the screen has finished loading.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button.isEnabled();
            }
        });
        assertTrue(((TextView) screen.findViewById(R.id.textview_kuandai_info)).getText().toString().contains("StandIn ISP"));

        button.performClick();
        // awaitDialog hands back the dialog once one of that class is showing.
        ConfirmDialog offer = (ConfirmDialog) awaitDialog(ConfirmDialog.class);
        assertEquals("开通超级会员就能使用快鸟提速宽带。", ((TextView) offer.findViewById(R.id.dlg_content)).getText().toString());
        offer.dismiss();
        // The non-member's click reached only the offer: the box's speed-up is still off.
        assertFalse(standIns.box.speedUp());

        // Membership is set by the test alone: the member service never reports it.
        LoginHelper.getInstance().getUserInfo().setVip(true);
        // As a member, this click should turn speed-up on for the box.
        button.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait also needs the button enabled again, so the next click lands on a
                // settled screen rather than one still waiting on the box.
                return standIns.box.speedUp() && button.isEnabled();
            }
        });
        // A second member click turns speed-up back off, checked on the box itself.
        button.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !standIns.box.speedUp() && button.isEnabled();
            }
        });

        screen.findViewById(R.id.layout_description).performClick();
        // The click is not followed into the new screen; only the intent it started is compared by
        // class name.
        assertEquals(KuainiaoDescriptionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
