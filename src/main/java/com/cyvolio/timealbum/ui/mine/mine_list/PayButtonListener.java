/*
 * Handles the pay button by recording the xl_userid_2 statistics event and then opening
 * PayMemberActivity from the member page with a fixed string argument.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

class PayButtonListener implements View.OnClickListener {
    final MemberInfoActivity activity;

    PayButtonListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatHelperConst.xl_userid_2.onEvent();
        PayMemberActivity.launch(activity, "v_an_xzb_grxq_");
    }
}
