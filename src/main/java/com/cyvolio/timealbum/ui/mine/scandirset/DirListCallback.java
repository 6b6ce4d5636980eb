/*
 * Turns a device directory listing into the fragment's visible folder list. It keeps only folder
 * nodes, builds RemoteFile entries under the fragment's dirPath and sorts them. It then drops
 * entries that map to an extended disk under the same partition rule DiskInfoCallback applies at
 * the root, and refreshes the fragment. On an error it shows a toast and empties the list instead.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFileComparator;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DirListCallback extends DeviceCallback {
    final DiskInfoCallback outer;

    DirListCallback(DiskInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public boolean onDirChildrenResult(int errCode, String err, int callbackId,
            XLDirChildren dirChildren) {
        // The loading indicator was shown by DiskInfoCallback before the query, so it is dismissed
        // first on both the success and the failure path.
        outer.fragment.activity.dismissLoading();
        if (errCode == 0) {
            List<RemoteFile> list = new ArrayList<RemoteFile>();
            for (XLDirChildren.DirTreeNode node : dirChildren.getChildren()) {
                if (node.isFolder()) {
                    long updateTime = node.getModifiedTime();
                    // 秒级时间戳转为毫秒
                    if (updateTime < 10000000000L) {
                        updateTime = updateTime * 1000L;
                    }
                    // The displayed label comes from getDirLabel, while the stored path is the
                    // parent dirPath plus "/" plus the raw node name.
                    String label = RemoteFilePathUtil.getInstance().getDirLabel(node.getName());
                    RemoteFile item = new RemoteFile(12, label, outer.fragment.dirPath + "/"
                            + node.getName(), updateTime, node.getSize());
                    list.add(item);
                }
            }
            Collections.sort(list, new RemoteFileComparator());
            List<RemoteFile> newlist = new ArrayList<RemoteFile>();
            for (RemoteFile item : list) {
                int index = 0;  //当前移动diskInfo的下标
                int position = 0; //遍历已存在diskInfo的partition个数
                // Maps the item's sorted index onto the disks using running partition counts. With
                // counts [2, 3], index 3 passes disk 0 (0 ≤ 3) and disk 1 (2 ≤ 3), giving index 1
                // and a total of 5.
                int position2 = list.indexOf(item);
                for (XLUSBInfoResponse.DiskInfo diskinfo : outer.fragment.diskInfos) {
                    if (position <= position2) {
                        index = outer.fragment.diskInfos.indexOf(diskinfo);
                    }
                    position += diskinfo.partitionList.size();
                }
                // All five conditions must hold for an entry to be skipped, so an index at or
                // beyond the total partition count is always kept.
                if (outer.fragment.isPartitionMode()
                        && outer.fragment.areAllChecked(list)
                        && position2 < position
                        && TextUtils.equals(outer.fragment.diskInfos.get(index).type,"extended")
                        && TextUtils.equals(XZBDeviceManager.getInstance().getCurrentDevice().getDeviceType(),
                                "13")) {
                    continue;
                }
                newlist.add(item);

            }
            // Replaces the list reference rather than mutating it; the adapter reads
            // fragment.items on each call, so it picks up the new entries after refreshSelectAll.
            outer.fragment.items = newlist;
            outer.fragment.refreshSelectAll();
        } else {
            ToastUtil.getInstance().show2(
                    outer.fragment.getString(R.string.cloud_query_dir_fail));
            // Clears in place, so the fragment keeps the same list object and the adapter sees
            // zero rows.
            outer.fragment.items.clear();
            outer.fragment.refreshSelectAll();
        }
        return true;
    }

}
