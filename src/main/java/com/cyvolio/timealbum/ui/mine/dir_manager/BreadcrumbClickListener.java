/*
 * Handles a tap on a breadcrumb view. It reads the directory node stored as the view's tag, pops
 * the activity's navigation stack down to that directory, then reopens it.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.dev.XLDirChildren;

class BreadcrumbClickListener implements View.OnClickListener {
    final MineQueryDirActivity motherActivity;

    BreadcrumbClickListener(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onClick(View view) {
        // If no stacked entry's path equals the node's label, the loop empties the whole stack
        // before the directory is opened.
        XLDirChildren.DirTreeNode node = (XLDirChildren.DirTreeNode) view.getTag();

        // 弹出栈顶记录，直到回到被点击的目录
        while (!motherActivity.navStack.isEmpty() && !TextUtils.equals(motherActivity.navStack.peek().getPath(), node.getLabel())) {
            motherActivity.navStack.poll();
        }

        motherActivity.openDirectory(node.getLabel(), node.getEncodedName(), false);
    }
}
