/*
 * Filters directory-tree children, accepting only nodes whose getType() returns 2 and rejecting
 * every other type.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import com.cyvolio.timealbum.dev.XLDirChildren;

class NodeTypeFilter extends XLDirChildren.DirFilter {

    final SetRemoteDownloadFragment fragment;

    NodeTypeFilter(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    //只保留类型为 2 的目录节点
    @Override
    public boolean accept(XLDirChildren.DirTreeNode node) {
        return node.getType() == 2;
    }
}
