/*
 * Runs when a LAN search times out: logs it, clears the searcher's searching flag first, then
 * finishes the search and clears the found list.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.library.utils.XLLog;

class SearchTimeoutTask implements Runnable {
    final XZBLanSearcher searcher;

    SearchTimeoutTask(XZBLanSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        XLLog.d(XZBLanSearcher.TAG, "checkSearchEnd timout");
        this.searcher.setSearching(false);
        this.searcher.finishSearch();
        this.searcher.clearFound();
    }
}
