/*
 * Marker interface for a path on the device that denotes a directory.
 */
package com.cyvolio.timealbum.dev.xl_file.new_impl;

public interface IDirectory extends IPathable {

}
