/*
 * Rewrites a download URL before SingleThreadDownloader encodes and opens it.
 */
package com.cyvolio.timealbum.download.newimpl;

public interface UrlResolver {
    String resolve(String url);
}
