/*
 * Animates the loading view's shown percentage toward its target: each run raises mTempPercent by
 * the fixed step, passes it to setPercent, and reposts itself after the update interval while it
 * is below mCurPercent.
 */
package com.cyvolio.library.vod;

class UpdateLoadPercentRunnable implements Runnable {
    final VodPlayerFirstLoadingView loadingView;

    UpdateLoadPercentRunnable(VodPlayerFirstLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        this.loadingView.mTempPercent = (int) (((long) this.loadingView.mTempPercent) + VodPlayerFirstLoadingView.LOADING_UPDATE_INCREATMENT);
        this.loadingView.setPercent(this.loadingView.mTempPercent);
        if (this.loadingView.mTempPercent < this.loadingView.mCurPercent) {
            this.loadingView.postDelayed(this.loadingView.updateLoadPercentRunnable, VodPlayerFirstLoadingView.LOADING_UPDATE_INTEVAL);
        }
        // At 100 or more, any pending repost is removed, so the chain stops even if the step
        // overshot.
        if (this.loadingView.mTempPercent >= 100) {
            this.loadingView.removeCallbacks(this.loadingView.updateLoadPercentRunnable);
            if (this.loadingView.mLoadingInfoListener != null) {
            }
        }
    }
}
