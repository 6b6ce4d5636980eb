/*
 * Timer tick for the task count poll: each run calls the fetch, which posts this runnable again.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

class FetchTaskCountRunnable implements Runnable {
    final SniffProxyImpl sniffProxy;

    FetchTaskCountRunnable(SniffProxyImpl sniffProxy) {
        this.sniffProxy = sniffProxy;
    }

    @Override
    public void run() {
        sniffProxy.startFetchRemoteDownloadTaskCount();
    }
}
