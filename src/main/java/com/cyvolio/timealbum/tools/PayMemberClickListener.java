/*
 * Opens the membership purchase screen on the app's current activity, tagged with a fixed source
 * string, then dismisses the dialog that was clicked.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

final class PayMemberClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PayMemberActivity.launch(
                TimeAlbumApplication.getInstance().getCurrentActivity(), "v_an_xzb_szgl_");
        dialog.dismiss();
    }
}
