/*
 * Runnable that calls receiveSearch on its RouterDeviceUDPSearcher when run, so that call can be
 * handed to a thread or executor.
 */
package com.cyvolio.timealbum.dev.router.searcher;

class SearchStartTask implements Runnable {
    final RouterDeviceUDPSearcher searcher;

    SearchStartTask(RouterDeviceUDPSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        this.searcher.receiveSearch();
    }
}
