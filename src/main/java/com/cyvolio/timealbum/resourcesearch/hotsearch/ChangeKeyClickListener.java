/*
 * Forwards a click on the change-keys area to the owning view's changeListener and does nothing
 * while no listener is set.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import android.view.View;

/**
 * 更换关键字点击事件
 */
class ChangeKeyClickListener implements View.OnClickListener {
    final HotSearchView owner;

    ChangeKeyClickListener(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.changeListener != null) {
            owner.changeListener.onChangeKeys();
        }
    }
}
