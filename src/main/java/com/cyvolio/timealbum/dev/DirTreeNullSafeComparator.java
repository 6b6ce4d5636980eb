/*
 * Orders directory tree nodes by name so that nodes with empty or null names come first, then
 * nonempty names compare by name.
 */
package com.cyvolio.timealbum.dev;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.Comparator;

final class DirTreeNullSafeComparator implements Comparator<DirTreeNode> {
        @Override
        public int compare(DirTreeNode lhs, DirTreeNode rhs) {
            return compareNonEmptyNames(lhs, rhs);
        }

        public int compareNonEmptyNames(DirTreeNode lhs, DirTreeNode rhs) {
            int result = 0;
            final String name1 = lhs.getName();
            final String name2 = rhs.getName();
            try {
                // For example, with names "" and "a" the result is -1. Two nonempty names go to
                // compareName, and two empty names stay at 0.
                if (!TextUtils.isEmpty(name1)
                        && !TextUtils.isEmpty(name2)) {
                    result = FileTypeUtil.compareName(name1, name2);
                } else if (!TextUtils.isEmpty(name1)) {
                    result = 1;
                } else if (!TextUtils.isEmpty(name2)) {
                    result = -1;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
