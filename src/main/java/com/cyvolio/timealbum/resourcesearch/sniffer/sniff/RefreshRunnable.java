/*
 * Posted by the presenter's handler. Each run refreshes the task count from the server unless the
 * presenter is paused, and skipping the refresh ends the polling loop.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

class RefreshRunnable implements Runnable {
    final NetSearchResultNewPresenter presenter;

    RefreshRunnable(NetSearchResultNewPresenter netsearchresultnewpresenter) {
        presenter = netsearchresultnewpresenter;
    }

    @Override
    public void run() {
        if (!presenter.paused) {
            presenter.refreshRemoteDownloadCount(true);
        }
    }
}
