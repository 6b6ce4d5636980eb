/*
 * Click handler for a row's enter icon. It maps the row position to a disk by summing partition
 * counts. If the row sits on an extended disk of a device with type "13", in partition mode and
 * with all items known, it shows a notice dialog instead of opening the folder. Otherwise it asks
 * the fragment's callback to open the item.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.DialogUtil;

class EnterDirClickListener implements View.OnClickListener {
    final ScanDirAdapter adapter;
    final int position;
    final RemoteFile item;

    EnterDirClickListener(ScanDirAdapter adapter, int position, RemoteFile item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Example with partition counts [1, 2]: position 2 gives index 1 and position2 3, so 2 < 3
        // holds and disk 1's type decides.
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
            // With no callback attached, a click that passes the check does nothing.
            if (adapter.fragment.callback != null) {
                adapter.fragment.callback.openItem(item);
            }
        }
    }
}
