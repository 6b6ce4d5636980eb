/*
 * Passes search outcomes to the activity. Both paths first dismiss the loading view; success then
 * passes the file states to showSearchResults, and failure shows the message as a toast.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

import com.cyvolio.timealbum.dev.FileListState;

class SearchCallbackAdapter implements LocalSearchActivity.SearchCallback {
    final LocalSearchActivity activity;

    SearchCallbackAdapter(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(final String message) {
        activity.dismissLoading();
        activity.showToast(message);
        // After a failure the count row still shows, set to zero results.
        activity.resultCountLayout.setVisibility(View.VISIBLE);
        // Formatting 0 with %d makes the label read 搜索结果数：0 (number of search results: 0).
        activity.resultCountText.setText(String.format("搜索结果数：%d", Integer.valueOf(0)));
    }

    @Override
    public void onSuccess(final FileListState[] states) {
        activity.dismissLoading();
        activity.showSearchResults(states);
    }
    }
