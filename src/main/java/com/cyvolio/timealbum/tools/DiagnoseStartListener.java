/*
 * Dialog button handler that closes the clicked dialog and then opens the device diagnosis screen
 * from the activity given at construction.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

final  class DiagnoseStartListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    DiagnoseStartListener(Activity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog is dismissed before DiagnoseNewActivity.start runs, so it is closed when the
        // diagnosis screen opens.
        dialog.dismiss();
        DiagnoseNewActivity.start(activity);
    }
}
