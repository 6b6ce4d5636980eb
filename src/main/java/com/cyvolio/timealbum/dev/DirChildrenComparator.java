/*
 * Orders FileItem entries by type rank first, then by name within a rank. Folders, playlists and
 * archives compare by name alone; other items compare by suffix, then by name.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.XLDirChildren.NodeComparators;
import com.cyvolio.timealbum.dev.XLDirChildren.NodeComparators.FileItem;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.Comparator;

final class DirChildrenComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem o1, FileItem o2) {
            return compareByTypeAndName(o1, o2);
        }

        public int compareByTypeAndName(FileItem o1, FileItem o2) {
            final String name1;
            final String name2;
            int result = 0;
            name1 = o1.getName();
            name2 = o2.getName();
            try {
            	// A lower rank sorts first; for example, ranks 1 and 3 give 1 - 3 = -2, so o1
            	// comes before o2.
            	int valueType1 = NodeComparators.rankOf(o1);
                int valueType2 = NodeComparators.rankOf(o2);
                if (valueType1 == valueType2) {
                    // Only o1 is inspected here; equal ranks are assumed to mean o2 is the same
                    // kind.
                    if (o1.isFolder() || o1.isPlaylist() || o1.isArchive()) {
                        result = FileTypeUtil.compareName(name1, name2);
                    } else {
                        result = FileTypeUtil.compareSuffix(name1, name2);
                        if (result == 0) {
                            result = FileTypeUtil.compareName(name1, name2);
                        }
                    }
                } else {
                    result = valueType1 - valueType2;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }
    }
