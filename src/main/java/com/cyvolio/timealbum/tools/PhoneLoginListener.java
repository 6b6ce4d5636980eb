/*
 * Dialog button handler that opens the phone login screen from the activity given at construction
 * and then dismisses the dialog; the clicked button index is not used.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

final class PhoneLoginListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    PhoneLoginListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        PhoneLoginActivity.start(activity);
        dialog.dismiss();
    }


}
