/*
 * Adds a file size and a folder flag to the path that UrlProvider supplies.
 */
package com.cyvolio.timealbum.dev.xl_file.a;

public interface FileInfo extends UrlProvider {
    long getSize();
    boolean isFolder();
}
