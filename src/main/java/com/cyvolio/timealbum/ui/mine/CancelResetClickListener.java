/*
 * Handles the click that cancels the device-reset dialog. It dismisses the dialog and logs the
 * same cancel-reset statistics event that ResetCancelListener logs, and it resets nothing.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

final class CancelResetClickListener implements DialogInterface.OnClickListener {

    final MineMoreFeatureActivity activity;

    CancelResetClickListener( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatEvents.xzbResetEvent( "取消重置设备" );
    }

}
