/*
 * Click handler that closes its dialog and nothing more; the held activity is not touched when a
 * button is pressed.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{

    final KuainiaoSettingsAcivity activity;
    
    CloseDialogListener(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
