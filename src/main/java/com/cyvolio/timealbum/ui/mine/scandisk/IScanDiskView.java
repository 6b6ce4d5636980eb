/*
 * Empty interface with no methods for a disk-scan view.
 */
package com.cyvolio.timealbum.ui.mine.scandisk;

public interface IScanDiskView {
}
