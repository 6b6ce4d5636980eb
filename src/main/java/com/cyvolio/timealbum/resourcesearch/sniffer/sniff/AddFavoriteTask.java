/*
 * Shows the activity's loading message for adding a favorite, but only while favoriteLoaded is
 * false.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

class AddFavoriteTask implements Runnable {
    final SniffResultActivity activity;

    AddFavoriteTask(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void run() {
        if (!this.activity.favoriteLoaded) {
            this.activity.showLoading("正在增加收藏", true);
        }
    }
}
