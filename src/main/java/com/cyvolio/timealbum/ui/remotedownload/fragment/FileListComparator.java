/*
 * Orders files for the file list, with directories before files and names in ascending order
 * within each group.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import java.io.File;
import java.util.Comparator;

/**
 * 文件名升序排列，文件夹在前，文件在后
 */
class FileListComparator implements Comparator<File> {
    final FileListFragment fileListFragment;

    FileListComparator(FileListFragment fragment) {
        fileListFragment = fragment;
    }

    @Override
    public int compare(File lhs, File rhs) {
        return compareFileEntries(lhs, rhs);
    }

    public int compareFileEntries(File lhs, File rhs) {
        // Names compare with case-sensitive String.compareTo, so "B.txt" sorts before "a.txt"; two
        // directories or two files compare by name alone.
        return (lhs.isDirectory() && rhs.isFile()) ? -1
                : ((lhs.isFile() && rhs.isDirectory()) ? 1
                : lhs.getName().compareTo(rhs.getName()));
    }

}
