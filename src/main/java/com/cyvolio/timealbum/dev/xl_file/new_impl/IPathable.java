/*
 * Common contract for anything that exposes its path on the device.
 */
package com.cyvolio.timealbum.dev.xl_file.new_impl;

public interface IPathable {
    public String getPathOnDev();
}
