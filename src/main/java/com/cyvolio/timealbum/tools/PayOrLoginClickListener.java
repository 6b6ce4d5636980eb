/*
 * Second button of the non-member warning for launch source 0. It opens phone sign-in or the
 * membership purchase screen on the app's current activity, then dismisses.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

class PayOrLoginClickListener implements DialogInterface.OnClickListener {

    final AdminSettingDialogListener outer;
    final boolean isLoggedIn;

    PayOrLoginClickListener(AdminSettingDialogListener outerObject, boolean login) {
        outer = outerObject;
        isLoggedIn = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The flag comes from isLoggedOut() in AdminSettingDialogListener, so true means signed
        // out and leads to sign-in.
        if (isLoggedIn) {
            PhoneLoginActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
        } else {
            PayMemberActivity.launch(
                    TimeAlbumApplication.getInstance().getCurrentActivity(), "v_an_xzb_szgl_");
        }

        dialog.dismiss();
    }
}
