/*
 * Handles a tap on one segment of the storage path bar. Segments before activeItemIndex return to
 * the top partition list; others build a path from basicPath plus the parts from activeItemIndex
 * through index and open it.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

import java.util.List;

class StoragePathClickListener implements View.OnClickListener {
    final MineDownloadDirActivity motherActivity;
    final int index;
    final int activeItemIndex;
    final String basicPath;
    final List partList;

    StoragePathClickListener(MineDownloadDirActivity motherActivity, int index, int activeItemIndex, String basicPath, List partList) {
        this.motherActivity = motherActivity;
        this.index = index;
        this.activeItemIndex = activeItemIndex;
        this.basicPath = basicPath;
        this.partList = partList;
    }

    @Override
    public void onClick(View view) {
        boolean navToTopDir = false;
        if (index < activeItemIndex) {
            navToTopDir = true;
            motherActivity.navigateTo("", "选择下载存储分区");
        }

        if (!navToTopDir) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(motherActivity.stripTrailingChars(basicPath, "/") + "/");

            // With activeItemIndex 1, index 2 and parts x, y, z, the loop appends y/ then z/; it
            // also stops at the end of partList.
            for (int i = activeItemIndex; i < partList.size() && i <= index; ++i) {
                buffer.append((String) partList.get(i));
                buffer.append("/");
            }

            String path = buffer.toString();
            motherActivity.navigateTo(motherActivity.stripTrailingChars(path, "/"), "选择下载存储分区");
        }

    }
}
