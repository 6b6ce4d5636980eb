package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.video.RealVideoActivity;

class VideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final VideoFragment fragment;

    VideoItemClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * In edit mode a tap on a file other than id -1 or -2 toggles the position in the selection. Otherwise id -1 opens the file
     * selector, id -2 opens RealVideoActivity, and any other file is previewed.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.isEditMode) {
            XLFileBase selectedBase = fragment.fileList.get(position);
            if (selectedBase.getFileId() == -1 || selectedBase.getFileId() == -2) {
                return;
            }
            if (fragment.selectPosSet.contains(position)) {
                fragment.selectPosSet.remove(position);
            } else {
                fragment.selectPosSet.add(position);
            }
            fragment.refreshSelection();
        } else {
            XLFileBase fileBase = fragment.fileList.get(position);
            if (fileBase.getFileId() == -1) {
                fragment.openFileSelector();
            } else if (fileBase.getFileId() == -2) {
                fragment.startActivity(new Intent(fragment.activity, RealVideoActivity.class));
            } else {
                RemoteFilePreviewUtil.openVideoFile(fragment.activity, fileBase);
            }
        }
    }
}
