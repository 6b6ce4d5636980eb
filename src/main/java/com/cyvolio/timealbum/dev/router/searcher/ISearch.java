/*
 * Contract for a LAN search that is started with an int argument and polled for timeout.
 */
package com.cyvolio.timealbum.dev.router.searcher;

public interface ISearch {
	public void startSearch(int i);
	public boolean isTimeout();
}
