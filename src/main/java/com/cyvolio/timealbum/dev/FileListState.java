/*
 * Mutable holder for a file list: a version starting at 1, a count starting at 0, and an empty
 * list of files.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.LinkedList;
import java.util.List;

public class FileListState {
    
    public static final long DEFAULT_VERSION = 1;
	
    public long version = DEFAULT_VERSION;

    public int count = 0;
    public List<XLFileBase> files = new LinkedList<XLFileBase>();
	
}
