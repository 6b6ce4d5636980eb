/*
 * A PtrFrameLayout reports pull-to-refresh UI stages through these callbacks: reset, prepare,
 * begin and complete, plus each position change with touch state, status byte and indicator.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh;

import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.indicator.PtrIndicator;

public interface PtrUIHandler {

    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);

    public void onUIRefreshBegin(PtrFrameLayout frame);

    public void onUIRefreshComplete(PtrFrameLayout frame);

    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
