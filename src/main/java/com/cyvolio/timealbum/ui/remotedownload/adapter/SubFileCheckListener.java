/*
 * Flips the selection flag of the BT sub-file at the index stored in the clicked checkbox's tag,
 * updates that checkbox and the adapter's count, then reports both counts to the fragment; it
 * matches toggleSelection but acts on the checkbox view directly.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.view.View;

/**
 * 描述：子文件点击事件
 */
class SubFileCheckListener implements View.OnClickListener{
    final BTSubFileAdapter adapter;

    SubFileCheckListener(BTSubFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // 选定
        Integer index = (Integer) view.getTag();
        if (adapter.selected[index]) {
            adapter.selected[index] = false;
            view.setSelected(false);
            adapter.selectedCount--;
        } else {
            adapter.selected[index] = true;
            view.setSelected(true);
            adapter.selectedCount++;
        }

        // 通知fragment显示“选定”数量、可操作状态
        adapter.fragment.getBtFileFragment().updateSelectionButtons(adapter.files.size(), adapter.selectedCount);

    }
}
