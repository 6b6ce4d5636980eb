/*
 * Removes one path from the activity's selected scan directories when a row's delete control is
 * clicked, then redraws the list.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.view.View;

/**
 * 删除目录单击监听器
 */
class DeleteDirClickListener implements View.OnClickListener {

    final ScanDirListAdapter adapter;
    final String path;

    /**
     * @param path
     *            要被删除的文件夹路径
     */
    DeleteDirClickListener(ScanDirListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Removes by value, not by position, so the path captured when the row was bound is the
        // one taken out.
        adapter.activity.selectedPaths.remove(path);
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
