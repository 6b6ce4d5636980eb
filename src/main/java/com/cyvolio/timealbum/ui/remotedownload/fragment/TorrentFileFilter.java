/*
 * Directory-tree filter handed to the directory browser: it rejects null nodes, nodes of type 1
 * and names ending in .torrent, and accepts every other node.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.dev.XLDirChildren;

/**
 * 过滤目录结点：目录和BT种子文件返回false，其余返回true
 */
class TorrentFileFilter extends XLDirChildren.DirFilter {
    /**
     * A fixed serialVersionUID for the filter instance that goes into the browser's Intent.
     */
    static final long serialVersionUID = -6919461967497580385L;
    final StorageDirItemClickListener dirListener;
    final String torrentSuffix = ".torrent";

    TorrentFileFilter(StorageDirItemClickListener listener){
        dirListener=listener;
    }

    @Override
    public boolean accept(XLDirChildren.DirTreeNode node) {
        boolean result = true;
        if (node != null) {
            String name = node.getEncodedName();
            // The suffix match is case-sensitive, so "a.torrent" is rejected but "A.TORRENT"
            // passes; a null encoded name throws here.
            if (node.getType() == 1 || name.endsWith(torrentSuffix)) {

                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }
}
