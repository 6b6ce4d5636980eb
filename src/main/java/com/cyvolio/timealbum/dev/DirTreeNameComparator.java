/*
 * Orders directory tree nodes by file suffix, falling back to full name when the suffixes compare
 * equal.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.Comparator;

final class DirTreeNameComparator implements Comparator<DirTreeNode> {
        @Override
        public int compare(DirTreeNode lhs, DirTreeNode rhs) {
            return compareByName(lhs, rhs);
        }

        public int compareByName(DirTreeNode lhs, DirTreeNode rhs) {
            int result = 0;
            final String name1 = lhs.getName();
            final String name2 = rhs.getName();
            try {
                result = FileTypeUtil.compareSuffix(name1, name2);
                if (result == 0) {
                    result = FileTypeUtil.compareName(name1, name2);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }
    }
