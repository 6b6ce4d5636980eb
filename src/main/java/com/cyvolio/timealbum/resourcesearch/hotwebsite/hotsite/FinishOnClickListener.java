/*
 * Click handler that closes the given AllHotSitesActivity; bindListeners attaches it to that
 * screen's left button.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final AllHotSitesActivity activity;

    FinishOnClickListener(AllHotSitesActivity allhotsitesactivity) {
        activity = allhotsitesactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
