/*
 * A path on the device that reports whether it is a directory and its size.
 */
package com.cyvolio.timealbum.dev.xl_file.new_impl;

public interface IFileOnDev extends IPathable {

    public boolean isDir();

    public long getFileSize();
}
