/*
 * Navigates back in the activity's web view history, or finishes the activity when there is no
 * history left; JsBridge.goBack posts this task to the main-thread handler.
 */
package com.cyvolio.timealbum.ui.zqb_ref;

class BackPressTask implements Runnable {

    final LimitVisitGuideWebActivity activity;

    BackPressTask(LimitVisitGuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
