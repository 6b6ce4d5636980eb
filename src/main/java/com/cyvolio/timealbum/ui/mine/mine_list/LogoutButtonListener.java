/*
 * Handles a tap on the logout entry by recording the xl_userid_1 statistics event and then opening
 * the confirmation dialog, rather than logging out at once.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class LogoutButtonListener implements View.OnClickListener {
    final MemberInfoActivity activity;

    LogoutButtonListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatHelperConst.xl_userid_1.onEvent();
        MemberInfoActivity.showLogoutDialog(activity);
    }

}
