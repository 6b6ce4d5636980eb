/*
 * Dialog button listener that opens the membership payment screen from the application's current
 * activity, passing a fixed source string, and then dismisses the dialog. The stored fragment is
 * not used.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

class PayMemberClickListener implements DialogInterface.OnClickListener {
    final MoreFragment fragment;

    PayMemberClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PayMemberActivity.launch(TimeAlbumApplication.getInstance().getCurrentActivity(), "v_an_xzb_lxkj_");

        dialog.dismiss();
    }
}
