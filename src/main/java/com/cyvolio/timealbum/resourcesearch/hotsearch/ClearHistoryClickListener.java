/*
 * Forwards a click on the clear-history text to the owning view's clearListener; without one the
 * click is ignored, and the history itself is not cleared here.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import android.view.View;

/**
 *  清空历史记录
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final HotSearchView owner;

    ClearHistoryClickListener(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.clearListener != null) {
            owner.clearListener.onClearHistory();
        }
    }
}
