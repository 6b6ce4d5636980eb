/*
 * Handles taps in the browse-all list: a directory tap steps one level deeper into that directory
 * and reloads the listing, while a file tap flips that position's selection and refreshes the
 * selection state.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class AllFileItemClickListener implements AdapterView.OnItemClickListener {
    final SelectFileAllFragment fragment;

    AllFileItemClickListener(SelectFileAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = fragment.fileList.get(position);
        if (file.isDirectory()) { // 选中目录
            // The level is raised before loading, so rows below the top level are no longer drawn
            // as storage roots.
            fragment.currentLevel++;
            fragment.currentDir = file;
            fragment.loadDirectory();
        } else {
            // contains decides whether the position is removed or added, so a second tap on the
            // same file undoes the first.
            if (fragment.selectedPositions.contains(position)) {
                fragment.selectedPositions.remove(position);
            } else {
                fragment.selectedPositions.add(position);
            }
            fragment.updateSelection();
        }
    }
}
