/*
 * Runnable that shows its stored message as a toast on its stored activity when run, so the toast
 * can be posted as a task.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.timealbum.ui.TABaseActivity;

class SearchActivityTask implements Runnable {
    final SingleSearch search;
    final TABaseActivity activity;
    final String message;

    SearchActivityTask(SingleSearch search, TABaseActivity activity, String message) {
        this.search = search;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.showToast(this.message);
    }
}
