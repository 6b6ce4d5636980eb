/*
 * Directory filter that accepts a node when its encoded name ends with one of the listed
 * temporary-file suffixes; a null node is rejected.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import com.cyvolio.timealbum.dev.XLDirChildren;

class TempFileFilter extends XLDirChildren.DirFilter {

    static final long SERIAL_VERSION = -6919461967497580385L;
    final String[] suffixes = new String[] { ".td", ".td.cfg", ".td.crs", ".tmp", ".tmp.cfg" };
    final OtherFragment.FileListAdapter adapter;

    TempFileFilter(OtherFragment.FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean accept(XLDirChildren.DirTreeNode node) {
        boolean ret = false;
        if (node != null) {
            String name = node.getEncodedName();
            // Matching stops at the first suffix found, and each suffix is tested only against the
            // end of the name, so a.td.cfg matches .td.cfg but not .td.
            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

}
