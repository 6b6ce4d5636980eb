/*
 * Dialog button handler that sends the user either to phone login or to the member payment screen,
 * chosen by the loginRequired flag fixed at construction. In both branches it then dismisses the
 * dialog.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

final  class PayOrLoginListener implements DialogInterface.OnClickListener
{
    final boolean loginRequired;
    final Activity activity;

    PayOrLoginListener(boolean loginRequired,  Activity activity)
    {
        this.loginRequired = loginRequired;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (loginRequired) {
            // Login opens from the application's current activity, not the stored one; the stored
            // activity is used only for the payment screen.
            PhoneLoginActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
        } else {
            PayMemberActivity.launch(activity, "v_an_xzb_ycxz_");
        }
        // Dismissal comes after navigation has been started in either branch.
        dialog.dismiss();
    }
}
