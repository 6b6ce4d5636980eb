/*
 * Handler for the exit button of the mobile network warning. It keeps the MobileNetWarningTask
 * that built it, and on click it only dismisses the dialog.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

class WarningDismissListener implements DialogInterface.OnClickListener
{

    final MobileNetWarningTask warningTask;
    WarningDismissListener(MobileNetWarningTask warningTask)
    {
        this.warningTask = warningTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
