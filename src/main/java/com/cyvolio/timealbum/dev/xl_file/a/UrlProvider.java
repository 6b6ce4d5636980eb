/*
 * Supplies the slash-separated file path that the URL and thumbnail builders start from.
 */
package com.cyvolio.timealbum.dev.xl_file.a;

public interface UrlProvider {
    String getPath();
}
