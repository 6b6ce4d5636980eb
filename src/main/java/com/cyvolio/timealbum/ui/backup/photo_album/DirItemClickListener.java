/*
 * Handles taps in the directory list. A folder tap asks the host to open the folder's full path; a
 * file tap builds viewer data for that position and opens the image viewer.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;

class DirItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoAlbumFragment fragment;

    DirItemClickListener(PhotoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DirEntity.FileEntity item = fragment.adapter.getItemAt(position);
        if (item.isFolder()) {
            fragment.listener.openFolder(item.getFullPath());
        } else {
            // The position indexes both the adapter and downloadedFiles, which showDir builds from
            // the same children list, so they stay aligned.
            fragment.selectedFile = fragment.downloadedFiles.createViewerData(position);
            OperateResourceUtil.openImageViewerFromFragment(fragment, fragment.selectedFile, 100);
        }
    }
}
