/*
 * Shows the activity's loading message for removing a favorite, but only while favoriteLoaded is
 * false.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

class CancelFavoriteTask implements Runnable {
    final SniffResultActivity activity;

    CancelFavoriteTask(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void run() {
        if (!this.activity.favoriteLoaded) {
            this.activity.showLoading("正在取消收藏", true);
        }
    }
}
