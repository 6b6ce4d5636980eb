/*
 * Handles the search box's editor action. It reads the keyword from the fragment's search dialog,
 * starts the search and closes the dialog, or shows a toast when the keyword is empty.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CloudDiskFragment fragment;

    SearchEditorActionListener(CloudDiskFragment cloudDiskFragment) {
        this.fragment = cloudDiskFragment;
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action ids 0 and 3 trigger a search; for any other id nothing happens.
        if (actionId == 0 || actionId == 3) {
            String word = fragment.searchDialog.getKeyword();
            if (!TextUtils.isEmpty(word)) {
                fragment.startSearch(word);
                fragment.searchDialog.dismiss();
            } else {
                ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_search_empty_word));
            }
        }
        // Returns true for every action, so the event is always consumed, even when no search
        // runs.
        return true;
    }
}
