/*
 * Row click handler: in edit mode it toggles the row's checkbox. Otherwise, for a BT task whose
 * status is not failed, it opens the BT file browser on a seed file cached in the temp directory.
 * A cached file is reused only when it exists and matches the size of the seed bytes the task
 * holds. If the file does not match, it is deleted, and if it does not match or is missing, the
 * seed is requested again; BtSeedFileListener then saves it and opens the browser.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.common.lixian.XLLX_DOWNLOADSTATUS;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.remotedownload.BtFileBrowseActivity;

import java.io.File;

/**
 * Task item click listener.
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final LiXianSpaceFragment fragment;

    TaskItemClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Log.i("liaoguang", "setOnItemClickListener======");
        if (fragment.isEditMode()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_checkbox);
            checkBox.toggle();
        } else {
            final XLLixianTask task = (XLLixianTask) parent.getAdapter().getItem(position);
            // Non-BT tasks and failed tasks do nothing on click.
            if (task.getDetailInfo().download_status != XLLX_DOWNLOADSTATUS.failed && task.isBtTask()) {
                final XLLixianBtTask btTask = (XLLixianBtTask) task;
                final XLLX_TASKDETAIL detailInfo = btTask.getDetailInfo();

                //种子文件路径
                String seedFiledir = FileUtil.getTmpFilePath() + File.separator + FileUtil.getMd5String(detailInfo.url) + "_" + detailInfo.taskname;
                // The cache path joins the MD5 of the task URL, an underscore and the task name.
                File file = new File(seedFiledir);
                byte[] bytes = btTask.getBtSeedFileContent();
                if (file.exists()) {
                    // Only the byte length is compared, so a file of the right size is reused
                    // without checking its content; null seed bytes always force a new request.
                    if (bytes != null && file.length() == bytes.length) {
                        Log.i("liaoguang", "种子存在且大小相等 就不重复下载了");
                        BtFileBrowseActivity.start(fragment.getActivity(), seedFiledir, detailInfo.taskname, 0, -1, "离线空间");
                        return;
                    } else {
                        Log.i("liaoguang", "种子存在且大小 删除文件");
                        file.delete();
                    }

                }

                // The loading dialog cannot be cancelled; BtSeedFileListener hides it when the
                // reply arrives.
                fragment.showLoading("正在获取种子文件", false);
                // The listener gets this handler to reach the fragment, and the detail info to
                // name the saved file.
                btTask.obtainBtSeedFile("", new BtSeedFileListener(TaskItemClickListener.this, detailInfo));
            }
        }
    }
}
