/*
 * Keyboard search-action handler. It submits the trimmed search text as a sniff keyword, or shows
 * a prompt when the text is empty.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SniffActivity activity;

    SearchEditorActionListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = activity.searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                activity.startSniff(key);
                // After the sniff starts, message 10001 is queued on the activity handler for 500
                // ms later. The URL bar queues the same message when it loses focus.
                activity.handler.sendEmptyMessageDelayed(10001, 500);
            } else {
                activity.showLoadingById(R.string.search_input_empty_toast);
            }
            // Returning true marks the search action as handled. Any other action returns false,
            // so the editor's default handling continues.
            return true;
        }
        return false;
    }
}
