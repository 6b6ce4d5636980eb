/*
 * Dialog button handler that starts the phone login screen from the stored activity and then
 * dismisses the dialog, whichever button was pressed.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

/**
 * 手机登陆
 */
final class PhoneLoginClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    PhoneLoginClickListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 登陆
        PhoneLoginActivity.start(activity);
        dialog.dismiss();
    }
}
