/*
 * Confirms a device reset. The click closes the dialog, starts the reset of the device captured at
 * construction through MineMoreFeatureActivity.resetXZB, and then logs a reset statistics event.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {

    final MineMoreFeatureActivity activity;

    final XLDevice device;

    ResetConfirmClickListener( MineMoreFeatureActivity activity, XLDevice device ) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.resetXZB( device );
        StatEvents.xzbResetEvent( "重置设备" );
    }
    
}
