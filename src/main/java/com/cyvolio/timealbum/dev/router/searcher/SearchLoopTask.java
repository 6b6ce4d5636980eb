/*
 * Body of a UDP search: calls prepareSearch once, then repeats searchOnce as long as isSearchable
 * returns false, so the loop ends only when that check turns true.
 */
package com.cyvolio.timealbum.dev.router.searcher;

class SearchLoopTask implements Runnable {
    final BaseUdpSearcher searcher;

    SearchLoopTask(BaseUdpSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        this.searcher.prepareSearch();

        while(!this.searcher.isSearchable()) {
            this.searcher.searchOnce();
        }

    }
}
