/*
 * Clears the shared search history, then refills the dialog's list from the now-empty word array,
 * which also hides the clear button.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.cloud.page.CloudSearchActivity;

// 清空搜索历史
class ClearHistoryListener implements View.OnClickListener {
    final CloudSearchDialog dialog;

    ClearHistoryListener(CloudSearchDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        CloudSearchActivity.SearchHistory.getInstance().clear();
        dialog.setHistoryItems(CloudSearchActivity.SearchHistory.getInstance().getWordArray());
    }
}
