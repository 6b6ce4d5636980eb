/*
 * Handles the USB disk info reply for ScanDirSelectFragment and decides where the folder list
 * comes from. It stores the disk list and the partition mode on the fragment. At the root it
 * filters the buffered entries from RemoteDirBuffer directly. Inside a subdirectory it shows
 * loading and queues a QueryDirRequest whose reply goes to DirListCallback.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.RemoteDirBuffer;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryDirRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

class DiskInfoCallback extends DeviceCallback {
    final ScanDirSelectFragment fragment;

    DiskInfoCallback(ScanDirSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onUsbInfoResult(int errCode, String err, int callbackId, XLUSBInfoResponse rep) {
        // A reply for another callback id returns false and leaves the fragment untouched. A
        // matching reply returns true even when it carries an error, and in that case nothing on
        // the fragment changes.
        if (fragment.callbackId == callbackId) {
            if (errCode == 0 && rep != null) {
                // Partition mode means the device reported more than one disk; one disk or an
                // empty list leaves it false.
                fragment.partitionMode = rep.disklist.size() > 1;
                fragment.diskInfos = rep.disklist;
                // A null dirPath marks the root level, whose entries come from the buffer instead
                // of a device query.
                if (fragment.dirPath == null) {
                    List<RemoteFile> list = RemoteDirBuffer.getDeviceFiles();
                    if(list != null) {
                        List<RemoteFile> newlist = new ArrayList<RemoteFile>();
                        for (RemoteFile item : list) {
                            int index = 0;  //当前移动diskInfo的下标
                            int position = 0; //遍历已存在diskInfo的partition个数
                            // Uses the same disk mapping as DirListCallback: entry i is matched to
                            // the last disk whose cumulative partition count before it is at most
                            // i.
                            int position2 = list.indexOf(item);
                            for (XLUSBInfoResponse.DiskInfo diskinfo : fragment.diskInfos) {
                                if (position <= position2) {
                                    index = fragment.diskInfos.indexOf(diskinfo);
                                }
                                position += diskinfo.partitionList.size();
                            }
                            if (fragment.isPartitionMode()
                                    && fragment.areAllChecked(list)
                                    && position2 < position
                                    && TextUtils.equals(fragment.diskInfos.get(index).type,"extended")
                                    && TextUtils.equals(XZBDeviceManager.getInstance().getCurrentDevice().getDeviceType(),
                                            "13")) {
                                continue;
                            }
                            newlist.add(item);
                        }
                        list = newlist;
                    }
                    // A null buffer clears the existing list instead of assigning null, which
                    // keeps fragment.items non-null for the adapter.
                    if (list != null) {
                        fragment.items = list;
                    } else {
                        fragment.items.clear();
                    }
                    fragment.refreshSelectAll();
                } else {
                    fragment.activity.showLoading(
                            fragment.getString(R.string.cloud_querying_dir), true);
                    XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
                    // The new callback holds this instance, so the directory reply reaches the
                    // same fragment.
                    QueryDirRequest qdRequest = new QueryDirRequest(dev, fragment.dirPath, 0L, 0,
                            new DirListCallback(this), 0);
                    RequestManager.getInstance().getRequestQueue().add(qdRequest);
                }
            }
            return true;
        }
        return false;
    }

}
