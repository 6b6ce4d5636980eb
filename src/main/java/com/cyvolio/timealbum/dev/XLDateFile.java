/*
 * Groups an array of files under a single long time value.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

public class XLDateFile {
    public long time;
    public XLFile[] filelist;
}
