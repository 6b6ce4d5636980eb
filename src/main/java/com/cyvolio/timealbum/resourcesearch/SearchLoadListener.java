/*
 * Callback pair reporting whether a search load succeeded or failed.
 */
package com.cyvolio.timealbum.resourcesearch;

public interface SearchLoadListener {
    public void onLoadSuccess();
    public void onLoadError();
}
