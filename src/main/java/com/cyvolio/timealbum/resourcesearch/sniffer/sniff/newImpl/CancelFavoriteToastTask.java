/*
 * Runnable that, when run, shows a cancelable loading indicator with a fixed message, but only
 * while the activity's favoritesLoaded flag is still false.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

class CancelFavoriteToastTask implements Runnable{

    final SniffActivity activity;

    CancelFavoriteToastTask(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.favoritesLoaded) {
            activity.showLoading("正在取消收藏",true);
        }
    }
}
