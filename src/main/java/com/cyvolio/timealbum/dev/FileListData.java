/*
 * Holder pairing an array of files with a separate total count.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

public class FileListData {
	public long totalCount;
	public XLFileBase[] items;
}
