/*
 * Positive button of the logout dialog. It logs the user out through LoginHelper, dismisses the
 * dialog, then finishes the activity that showed it.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LogoutConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginHelper.getInstance().logout(true);
        dialog.dismiss();
        activity.finish();
    }

}
