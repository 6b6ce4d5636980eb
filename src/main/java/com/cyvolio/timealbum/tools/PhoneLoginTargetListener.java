/*
 * Dialog button handler that starts phone login with a follow-up destination. The stored activity
 * and target class go to PhoneLoginActivity.startForNextActivity, and then the dialog is
 * dismissed.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

final  class PhoneLoginTargetListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    /**
     * Raw Class of the screen passed on as the login's next destination; it is not checked here.
     */
    final Class targetClass;

    PhoneLoginTargetListener(Activity activity, Class targetClass)
    {
        this.activity = activity;
        this.targetClass = targetClass;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        PhoneLoginActivity.startForNextActivity(activity, targetClass);
        dialog.dismiss();
    }
}
