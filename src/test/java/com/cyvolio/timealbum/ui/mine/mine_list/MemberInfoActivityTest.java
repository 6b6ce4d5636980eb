/*
 * Checks MemberInfoActivity for a signed-in user who is not a member, then the purchase path it
 * opens. The info screen must show the user name, the non-member texts and the pay button label.
 * The pay click is read from the shadow's started intents and PayMemberActivity is built from that
 * same intent. The test then waits for the pay screen to finish and checks that the latest toast
 * carries the order-failure text.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Member info as the More tab opens it for a signed-in user who is not a member, and buying
 * membership from it: the pay service answers unpaid, so no price can be ordered and the screen
 * says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    /**
     * Shared by the class's test; started once before it and stopped once after it.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // An empty temporary disk folder; this test reads no files.
        standIns = StandIns.start(Files.createTempDirectory("member-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void aNonMemberIsOfferedMembershipThatStaysUnpaid() throws Exception {
        signIn("member-user");
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // The shown user name must equal the one signIn was given.
        assertEquals("member-user", ((TextView) info.findViewById(R.id.tv_mine_username)).getText().toString());
        assertEquals("请开通会员", ((TextView) info.findViewById(R.id.expire_date)).getText().toString());
        assertEquals("未开通", ((TextView) info.findViewById(R.id.li_xian)).getText().toString());
        Button pay = (Button) info.findViewById(R.id.pay_member);
        assertEquals("开通超级会员", pay.getText().toString());

        pay.performClick();
        // Robolectric only records the start, so the pay screen is built by hand from this intent
        // below.
        Intent order = shadowOf(info).getNextStartedActivity();
        assertEquals(PayMemberActivity.class.getName(), order.getComponent().getClassName());
        // Building from the recorded intent hands PayMemberActivity the extras the info screen put
        // on it.
        final PayMemberActivity payScreen = Robolectric.buildActivity(PayMemberActivity.class, order).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The pay screen closes itself once the order fails, so finishing marks the end of
                // its attempt.
                return payScreen.isFinishing();
            }
        });
        // Read after finishing, so the toast is the one shown for the failed order.
        assertEquals("生成订单失败", ShadowToast.getTextOfLatestToast());
    }
}
