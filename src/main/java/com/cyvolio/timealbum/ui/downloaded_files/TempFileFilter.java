/*
 * Filters directory nodes by name, accepting those whose encoded name ends with one of the listed
 * temporary-file suffixes.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.timealbum.dev.XLDirChildren;

class TempFileFilter extends XLDirChildren.DirFilter {
    static final long serialVersionUID = -6919461967497580385L;
    final DownloadedFilesFragment fragment;
    final String[] tempSuffixes = new String[]{".td", ".td.cfg", ".td.crs", ".tmp", ".tmp.cfg"};

    TempFileFilter(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(XLDirChildren.DirTreeNode node) {
        if (node != null) {
            String suffix = node.getEncodedName();
            for (String s : tempSuffixes) {
                // Returns on the first suffix that matches. For example, "a.mp4.td" matches ".td",
                // while "a.td.cfg" matches only the longer ".td.cfg" entry. A null node returns
                // false.
                if (suffix.endsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
