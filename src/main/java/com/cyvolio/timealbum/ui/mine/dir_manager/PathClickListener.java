/*
 * The click handler for a path-bar segment whose tag is a DirTreeNode. It pops dirStack down to
 * that node and reloads its directory without keeping scroll.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.dev.XLDirChildren;

class PathClickListener implements View.OnClickListener {
    final FileMoveToActivity activity;

    PathClickListener(FileMoveToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final XLDirChildren.DirTreeNode node = (XLDirChildren.DirTreeNode) view.getTag();
        // Popping stops at the first node from the top whose label matches. For example, clicking
        // the root of a stack three deep removes two nodes.
        while (!TextUtils.equals(activity.dirStack.peek().getLabel(), node.getLabel())) {
            activity.dirStack.poll();
        }
        activity.loadDir(node.getLabel(), false);
    }
}
