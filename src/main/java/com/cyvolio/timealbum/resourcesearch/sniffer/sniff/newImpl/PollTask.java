/*
 * One tick of the download-status poll: refreshes with a remote query unless the presenter is
 * paused, which lets the loop lapse.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

class PollTask implements Runnable {
    final SniffPresenter presenter;

    PollTask(SniffPresenter presenter){
        this.presenter=presenter;
    }
    @Override
    public void run() {
        if (!presenter.paused) {
            presenter.refreshDownloadStatus(true);
        }
    }
}
