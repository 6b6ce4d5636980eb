/*
 * Hides the soft keyboard from the search input using the owner activity, then dismisses the
 * search dialog.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;

// 取消搜索
class CloudSearchCancelListener implements View.OnClickListener {
    final CloudSearchDialog dialog;

    CloudSearchCancelListener(CloudSearchDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtils.closeKeybord(dialog.searchInput, dialog.ownerActivity);
        dialog.dismiss();
    }
}
