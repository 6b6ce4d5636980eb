/*
 * Runnable that shows a mobile network warning when run: a two-button tips dialog on the
 * application's current activity. The listener paired with the exit text is a
 * WarningDismissListener holding this task, which only dismisses the dialog. The listener paired
 * with the continue text is the one given at construction.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

final class MobileNetWarningTask implements Runnable
{
    final DialogInterface.OnClickListener continueListener;

    MobileNetWarningTask(DialogInterface.OnClickListener listener)
    {
        continueListener = listener;
    }

    @Override
    public void run()
    {
        Activity topActivity = TimeAlbumApplication.getInstance().getCurrentActivity();
        // With no current activity, the task does nothing and shows no dialog.
        if(topActivity != null)
        {
                // All four strings are resolved through the top activity at run time, so they
                // follow that activity's current resources.
                DialogUtil.showTwoButtonDialog(topActivity, topActivity.getString(R.string.str_tips_title),
                                topActivity.getString(R.string.mobile_net_warning_content),
                                topActivity.getString(R.string.mobile_net_warning_exit),
                                topActivity.getString(R.string.mobile_net_warning_use_still),
                                new WarningDismissListener(this),
                                continueListener);
        }
    }

}
