/*
 * Deferred task that refreshes the presenter's remote download data, but only if the presenter is
 * not paused when the task runs.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

class DelayedLoadTask implements Runnable {

    final XZBPresenterImpl presenter;

    DelayedLoadTask(XZBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!presenter.isPaused)
            presenter.refreshRemoteDownload();
    }
}
