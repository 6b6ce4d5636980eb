package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore;

/**
 * A list that loads its further pages; {@link LoadMoreHandler} and {@link LoadMoreUIHandler} are
 * told which one.
 */
public interface LoadMoreContainer {
}
