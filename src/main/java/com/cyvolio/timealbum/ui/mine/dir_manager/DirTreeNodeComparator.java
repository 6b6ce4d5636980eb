/*
 * A raw Comparator that sorts directory listings by casting both arguments to
 * XLDirChildren.DirTreeNode and delegating to compareNodes.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.Comparator;

final class DirTreeNodeComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        // An argument that is not a DirTreeNode throws ClassCastException; compareNodes does not
        // catch it.
        XLDirChildren.DirTreeNode node1 = (XLDirChildren.DirTreeNode) arg0;
        XLDirChildren.DirTreeNode node2 = (XLDirChildren.DirTreeNode) arg1;

        return compareNodes(node1, node2);
    }

    /**
     * Orders by SortOrder rank first. Within a rank, type 1 nodes, playlists and archives use
     * FileTypeUtil.compareName only. Other nodes use compareSuffix, and fall back to compareName on a tie.
     */
    public int compareNodes(XLDirChildren.DirTreeNode arg0, XLDirChildren.DirTreeNode arg1) {
        int result = 0;
        String t0 = arg0.getName();
        String t1 = arg1.getName();
        try {
            int order0 = MineDirInfo.SortOrder.rankOf(arg0);
            int order1 = MineDirInfo.SortOrder.rankOf(arg1);
            // The rank difference gives the sign: ranks 0 and 2 give -2, so the first node sorts
            // earlier.
            if (order0 != order1)
                result = order0 - order1;
            else {
                // The ranks are equal at this point, but only arg0's type, playlist and archive
                // flags choose the branch.
                if (arg0.getType() == 1 || arg0.isPlaylist() || arg0.isArchive()) {
                    result = FileTypeUtil.compareName(t0, t1);
                } else {
                    result = FileTypeUtil.compareSuffix(t0, t1);
                    if (result == 0)
                        result = FileTypeUtil.compareName(t0, t1);
                }
            }


        } catch (NullPointerException e) {
            // A NullPointerException from any step above makes the pair compare as equal, which
            // leaves their order up to the sort.
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
