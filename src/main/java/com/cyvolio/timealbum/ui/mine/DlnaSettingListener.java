/*
 * Receives DLNA setting callbacks for MineSettingActivity. Only query results have an effect: a
 * successful status of 0 or 1 is copied into the activity's dlnaStatus and the display is
 * refreshed. The open, close and message callbacks do nothing.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.ui.mine.dlna.DlnaSettingActivity.DlnaSettingCallback;

class DlnaSettingListener implements DlnaSettingCallback {

    final MineSettingActivity activity;
    
    DlnaSettingListener( MineSettingActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void onOpenResult( int code, int cmdId ) {
    }

    @Override
    public void onCloseResult( int code, int cmdId ) {
    }

    @Override
    public void onQueryResult( int code, int status ) {
        // A nonzero code, or a status other than 0 or 1, leaves dlnaStatus and the display as they
        // were.
        if( code == 0 ) {
            if( status == 0 ) {
                activity.dlnaStatus = 0;
                activity.updateDlnaStatus( activity.dlnaStatus );
            } else if( status == 1 ) {
                activity.dlnaStatus = 1;
                activity.updateDlnaStatus( activity.dlnaStatus );
            }
        }
    }
    
    @Override
    public void showMessage( String message ) {
    }
    
}
