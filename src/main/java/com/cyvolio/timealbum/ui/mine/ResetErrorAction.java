/*
 * RxJava error handler for the device reset. It logs the error text and reports a failed
 * ResetResult to the activity through fireResetEndReceiver, the same method the success path uses.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

final class ResetErrorAction implements Action1<Throwable> {

    final MineMoreFeatureActivity activity;

    ResetErrorAction( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void call( Throwable throwable ) {
        onResetError( throwable );
    }
    
    public void onResetError( Throwable throwable ) {
        String error = throwable.toString();
        XLLog.d( activity.TAG, "重置失败 throwable = " + error );
        
        // Errors whose text contains devreset put -5 in the first ResetResult value and 0 in the
        // second. Any other error puts 0 first and -5 second.
        if( error.contains( "devreset" ) ) {
            activity.fireResetEndReceiver ( activity.new ResetResult( -5, 0 ) );
        } else {
            activity.fireResetEndReceiver ( activity.new ResetResult( 0, -5 ) );
        }
    }
    
}
