/*
 * On a retry click with a refreshListener set, puts the tips text back to the loading message and
 * hides the button before calling onRefresh; without a listener nothing changes.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import android.view.View;

/**
 *  刷新关键字列表
 */
class RefreshKeyClickListener implements View.OnClickListener {
    final HotSearchView owner;

    RefreshKeyClickListener(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.refreshListener != null) {
            owner.noHotKeyTipsText.setText("加载中...");
            owner.refreshButton.setVisibility(View.GONE);
            owner.refreshListener.onRefresh();
        }
    }
}
