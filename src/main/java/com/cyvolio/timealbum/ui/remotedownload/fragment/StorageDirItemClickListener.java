/*
 * Tap handler for the external storage list. Row 0 opens the directory browser at the root, with a
 * filter that rejects nodes of type 1 and torrent names. Any other row opens the file list for
 * that storage path, along with its flag from storageFlags.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.remotedownload.FileListActivity;

import java.io.File;

/**
 * 外部存储文件列表item点击事件
 */ 
class StorageDirItemClickListener implements AdapterView.OnItemClickListener {
    final ChoseExternalStorageFragment storageFragment;
    StorageDirItemClickListener(ChoseExternalStorageFragment fragment){
        storageFragment=fragment;
    }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // Row 0 is a fixed root entry, so its adapter item is never read as a File.
            if (position == 0) {
                // 查询根目录
                TorrentFileFilter filter = new TorrentFileFilter(
                        StorageDirItemClickListener.this);

                Intent intent = MineQueryDirActivity.createIntent(
                        storageFragment.getActivity(),
                        "",
                        "根目录",
                        null,
                        false,
                        true,
                        filter);
                storageFragment.startActivity(intent);
            } else {
                // Every other row must hold a File whose path is a key in storageFlags; a missing
                // key makes the unboxing below throw.
                String path = ((File) parent.getAdapter().getItem(position))
                        .getPath();
                FileListActivity.start(storageFragment.getActivity(), path,
                        storageFragment.storageFlags.get(path).booleanValue());

                if (storageFragment.storageFlags.get(path)) {

                }
            }
        }
    }
