/*
 * Tap handler for the local file list. Tapping a directory records the scroll position of the
 * directory being left, then shows the tapped one and updates the title. Tapping a file sends it
 * on to create a BT task.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;

import java.io.File;

class FileListItemClickListener implements AdapterView.OnItemClickListener {

    final FileListFragment fileListFragment;
    FileListItemClickListener(FileListFragment fragment){fileListFragment=fragment;}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        File file = (File) parent.getAdapter().getItem(position);
        Log.i("filelist_debug", "path==" + file.getParent());

        if (file.isDirectory()) {

            // The first visible row is stored under the tapped entry's parent, which is the
            // directory being left.
            fileListFragment.scrollPositions.put(file.getParent(), fileListFragment.listView.getFirstVisiblePosition());

            fileListFragment.showDirectory(file.getPath());

            // Runs after showDirectory so the title reflects its currentDir.
            fileListFragment.host.titleBar.getTitleText().setText(fileListFragment.currentDir.getName());

            fileListFragment.adapter.notifyDataSetChanged();
        } else {


            // Any entry that is not a directory is passed on by path and name, together with 0 and
            // a screen label.
            OperateResourceUtil.checkLoginAndCreateBtTask(fileListFragment.getActivity(),
                    file.getPath(), file.getName(), 0, "新建BT任务界面");
        }
    }
}
