/*
 * Shows a loading message (flag true) only if the activity's favorites are still unloaded when it
 * runs.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

class  FavoriteRunnable implements Runnable {
    final SniffActivity activity;

    FavoriteRunnable(SniffActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        if (!activity.favoritesLoaded) {
            activity.showLoading("正在增加收藏",true);
        }
    }
}
