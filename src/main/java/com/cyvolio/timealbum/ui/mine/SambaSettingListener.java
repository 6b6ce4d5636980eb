/*
 * Receives Samba toggle callbacks for MineSettingActivity. Only onStateChanged has an effect: a
 * successful status of 0 or 1 is stored in sambaStatus and the Samba display is refreshed. The
 * message, open and close callbacks are empty.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.ui.mine.samba.SambaActivity.SambaToggleListener;

class SambaSettingListener implements SambaToggleListener {

    final MineSettingActivity activity;
    
    SambaSettingListener( MineSettingActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void onStateChanged( int code, int status ) {
        // Nonzero codes and status values other than 0 or 1 are ignored, so the previous
        // sambaStatus stays.
        if( code == 0 ) {
            if( status == 0 ) {
                activity.sambaStatus = 0;
                activity.updateSambaStatus( activity.sambaStatus );
            } else if( status == 1 ) {
                activity.sambaStatus = 1;
                activity.updateSambaStatus( activity.sambaStatus );
            }
        }
    }

    @Override
    public void onMessage( String message ) {
    }

    @Override
    public void onOpenResult( int code, int cmdId ) {
    }

    @Override
    public void onCloseResult( int code, int cmdId ) {
    }

}
