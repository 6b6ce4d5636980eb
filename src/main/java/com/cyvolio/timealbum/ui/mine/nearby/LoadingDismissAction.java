/*
 * Completion handler for the settings query: it hides the activity's loading dialog once the query
 * finishes without error.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import rx.functions.Action0;

class LoadingDismissAction implements Action0 {
    final NearBySettingActivity activity;

    LoadingDismissAction(NearBySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.dismissLoading();
    }
}
