/*
 * Combines two Integer reset results into one MineMoreFeatureActivity.ResetResult. ResetResult is
 * an inner class, so each result is created on, and bound to, the activity given here.
 */
package com.cyvolio.timealbum.ui.mine;

import rx.functions.Func2;

final class ResetResultFunction implements Func2<Integer, Integer, MineMoreFeatureActivity.ResetResult> {

    final MineMoreFeatureActivity activity;

    ResetResultFunction( MineMoreFeatureActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public MineMoreFeatureActivity.ResetResult call( Integer code, Integer second ) {
        return buildResult( code, second );
    }
    
    public MineMoreFeatureActivity.ResetResult buildResult( Integer code, Integer second ) {
        return activity.new ResetResult( code, second );
    }
    
}
