/*
 * Maps a given URL to the URL that is actually used.
 */
package com.cyvolio.timealbum.download.newimpl;

public interface UrlCallback {
	public String getRealUrl(String url);
}
