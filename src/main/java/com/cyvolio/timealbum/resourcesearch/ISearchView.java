/*
 * Callbacks a search screen implements to show or hide a waiting indicator.
 */
package com.cyvolio.timealbum.resourcesearch;

public interface ISearchView {
	public void showWaiting();
	public void hideWaiting();
}
