/*
 * Click handler for an unselected row's check icon, using the same disk mapping as
 * EnterDirClickListener. If the row lands on an extended disk of a type "13" device, in partition
 * mode and with all items known, a notice dialog blocks the selection. Otherwise the path is added
 * through the fragment's callback and the list is refreshed.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.DialogUtil;

class SelectItemClickListener implements View.OnClickListener {

    final ScanDirAdapter adapter;
    final int position;
    final RemoteFile item;

    SelectItemClickListener(ScanDirAdapter adapter, int position, RemoteFile item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // index ends at the last disk whose cumulative partition count before it is at most
        // position, and position2 ends as the total partition count across all disks.
        int index = 0;  //当前移动diskInfo的下标
        int position2 = 0; //遍历已存在diskInfo的partition个数
        for (XLUSBInfoResponse.DiskInfo diskinfo : adapter.fragment.diskInfos) {
            if (position2 <= position) {
                index = adapter.fragment.diskInfos.indexOf(diskinfo);
            }
            position2 += diskinfo.partitionList.size();
        }
        if (adapter.fragment.isPartitionMode()
                && adapter.fragment.allItemsKnown()
                && position < position2
                && TextUtils.equals(adapter.fragment.diskInfos.get(index).type,"extended")
                && TextUtils.equals(XZBDeviceManager.getInstance().getCurrentDevice().getDeviceType(),
                        "13")) {
            DialogUtil.showLoadingDialog(v.getContext(), "温馨提示",
                    "Pro暂时不支持扫描外接硬盘", "确定", null);
        } else {
            if (adapter.fragment.callback != null) {
                adapter.fragment.callback.selectPath(item.getPath());
            }
            // refreshSelectAll runs even without a callback, so the rows are still redrawn.
            adapter.fragment.refreshSelectAll();
        }
    }
}
