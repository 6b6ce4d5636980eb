/*
 * Click handler for a selected row's check icon. System directories of the current device cannot
 * be deselected and show a notice dialog instead. Other paths are removed through the fragment's
 * callback and the list is refreshed.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.view.View;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;

class SelectedItemClickListener implements View.OnClickListener {

    final ScanDirAdapter adapter;
    final RemoteFile item;

    SelectedItemClickListener(ScanDirAdapter adapter, RemoteFile item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        if(XZBDeviceManager.getInstance().getCurrentDevice().getSystemDirs().contains(item.getPath())) {
            DialogUtil.showLoadingDialog(v.getContext(), "温馨提示",
                    "该文件是系统文件，不能取消选择", "确定", null);
        } else {
            if (adapter.fragment.callback != null) {
                adapter.fragment.callback.deselectPath(item.getPath());
            }
            // The refresh redraws the row with the unselected or descendant-selected icon, and the
            // row gets a SelectItemClickListener again.
            adapter.fragment.refreshSelectAll();
        }
    }
}
