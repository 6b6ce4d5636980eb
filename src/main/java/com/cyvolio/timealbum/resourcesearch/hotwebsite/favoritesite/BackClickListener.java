/*
 * Makes the top-left button cancel the selection while select mode is on and close the activity
 * otherwise, matching the back-key handling in onKeyDown.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AllFavoritesActivity activity;

    BackClickListener(AllFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectMode)
            activity.exitSelectMode();
        else
            activity.finish();
    }
}
