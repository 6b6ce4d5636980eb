/*
 * Back handler for the file browser. At the root path it closes the screen; otherwise it moves the
 * fragment one directory up and sets the title to match.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class FileListBackListener implements View.OnClickListener {
    final FileListActivity activity;

    FileListBackListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String currentPath = activity.fileListFragment.currentDir.getPath();
        // The comparison ignores case, so a path that differs from the root only in letter case
        // still counts as the root.
        if (activity.path.equalsIgnoreCase(currentPath)) {
            activity.finish();
        } else {
            String parent = activity.fileListFragment.currentDir.getParent();
            activity.fileListFragment.currentPath = parent;
            activity.fileListFragment.adapter.notifyDataSetChanged();
            activity.fileListFragment.showDirectory(parent);
            // Back at the root, the title names the storage kind according to removable instead of
            // showing the folder name.
            if (activity.path.equalsIgnoreCase(parent)) {
                if (activity.removable) {
                    activity.titleBar.getTitleText().setText("\u5916\u90e8\u5b58\u50a8\u5361");
                } else {
                    activity.titleBar.getTitleText().setText("\u5185\u90e8\u5b58\u50a8\u5361");
                }
            } else {
                // currentDir is read only after showDirectory(parent) has run.
                activity.titleBar.getTitleText().setText(
                        activity.fileListFragment.currentDir.getName());
            }
        }
    }
}
