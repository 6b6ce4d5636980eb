/*
 * Runs when the reset dialog is canceled rather than answered, for example with the back key, and
 * logs the cancel-reset statistics event. The dialog is already closing, so it is not dismissed
 * here.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

final class ResetCancelListener implements DialogInterface.OnCancelListener {

    final MineMoreFeatureActivity activity;

    ResetCancelListener( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {        
        StatEvents.xzbResetEvent( "取消重置设备" );
    }
    
}
