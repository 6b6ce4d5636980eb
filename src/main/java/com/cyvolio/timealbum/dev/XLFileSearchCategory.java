/*
 * Groups file search results: a category code defaulting to CATEGORY_DATABASE, a count field and a
 * linked list of XLFile entries.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.util.LinkedList;
import java.util.List;

public class XLFileSearchCategory {

	public static final long CATEGORY_DATABASE = 1;
	public long mCategory = CATEGORY_DATABASE;
	public int mTotleCount = 0;
	
	public List<XLFile> mfileList = new LinkedList<XLFile>();
}
