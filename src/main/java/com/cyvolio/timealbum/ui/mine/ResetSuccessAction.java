/*
 * Success handler for the reset stream. It logs and passes the ResetResult unchanged to
 * fireResetEndReceiver, which ResetErrorAction also calls, so both outcomes end in one place.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

final class ResetSuccessAction implements Action1<MineMoreFeatureActivity.ResetResult> {

    final MineMoreFeatureActivity activity;

    ResetSuccessAction( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public void call( MineMoreFeatureActivity.ResetResult result ) {
        onResetSuccess( result );
    }
    
    public void onResetSuccess( MineMoreFeatureActivity.ResetResult result ) {
        XLLog.d( activity.TAG, "重置成功" );
        activity.fireResetEndReceiver( result );
    }
    
}
