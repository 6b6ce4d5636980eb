/*
 * Holds a file array with an XLTag; the constructor creates the tag, so it starts non-null.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

public class FileListResult {
	public XLFileBase[] files;
	public XLTag tag;

	public FileListResult() {
		this.tag = new XLTag();
	}
}
