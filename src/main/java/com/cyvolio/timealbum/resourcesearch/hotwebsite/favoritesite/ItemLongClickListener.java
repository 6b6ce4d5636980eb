/*
 * Starts select mode on the long-pressed row. The long press is consumed (true) only when select
 * mode was off. In select mode it returns false and leaves the press unconsumed.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AllFavoritesActivity activity;

    ItemLongClickListener(AllFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        boolean result = false;
        if (!activity.selectMode) {
            activity.enterSelectMode(arg2);
            result = true;
        }
        return result;
    }
}
